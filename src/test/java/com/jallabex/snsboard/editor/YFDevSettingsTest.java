package com.jallabex.snsboard.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.YFDevSettingManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.YFDevSettingsFileParser;
import com.jallabex.snsboard.stubs.StandIns;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The YouFrame settings: the list launcher, the editor it opens, against the stand-in frames and cloud. */
@RunWith(RobolectricTestRunner.class)
public class YFDevSettingsTest {
    private Context context;
    private ActivityController<YFCardDevSettingListActivity> list;
    private ActivityController<YFPrefDevSettingListActivity> editor;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        // the managers are the app's singletons: each test is a fresh start of the app
        ReflectionHelpers.setStaticField(YFDevSettingManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(YouFrame30Manager.class, "mInstance", null);
    }

    @After
    public void tearDown() {
        if (editor != null && !editor.get().isDestroyed()) editor.pause().stop().destroy();
        if (list != null) list.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The launcher, with the settings it lists. */
    private void launchList() throws InterruptedException {
        list = Robolectric.buildActivity(YFCardDevSettingListActivity.class,
                LaunchApp.launcherIntent(context, YFCardDevSettingListActivity.class.getName())).setup();
        waitFor("the sample settings", 5, () -> !titles().isEmpty());
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        ListView cards = list.get().findViewById(R.id.card_list);
        for (int i = 0; i < cards.getAdapter().getCount(); i++) titles.add(((SFCardItemData) cards.getAdapter().getItem(i)).title);
        return titles;
    }

    /** Taps the launcher's floating button N (0 new, 1 download) and opens the editor it starts. */
    private YFPrefDevSettingListActivity extraButton(int n) {
        LaunchApp.tap(((ViewGroup) list.get().findViewById(R.id.flo_extra_plus_bg)).getChildAt(0));
        idle();
        LaunchApp.tap(((ViewGroup) list.get().findViewById(R.id.flo_extra_btn_bg)).getChildAt(2 * n));
        idle();
        return openEditor();
    }

    private YFPrefDevSettingListActivity openEditor() {
        ShadowActivity.IntentForResult started = shadowOf(list.get()).getNextStartedActivityForResult();
        assertEquals(5889, started.requestCode);
        editor = Robolectric.buildActivity(YFPrefDevSettingListActivity.class, started.intent).setup();
        return editor.get();
    }

    /** Back out of the editor; its result reaches the list as the host hands it on. */
    private void closeEditor() {
        editor.get().onBackPressed();
        idle();
        assertTrue(editor.get().isFinishing());
        shadowOf(list.get()).receiveResult(editor.getIntent(), Activity.RESULT_OK, null);
        idle();
    }

    private void waitForRow(String key) throws InterruptedException {
        waitFor("the row " + key, 5, () -> editor.get().findPreference(key) != null);
    }

    /** Clicks the editor's row with the key, as a finger on the list does. */
    private void row(String key) throws InterruptedException {
        waitForRow(key);
        ListView rows = editor.get().getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                shadowOf(rows).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private String value(String key) throws InterruptedException {
        waitForRow(key);
        return ReflectionHelpers.getField(editor.get().findPreference(key), "mValue");
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks entry N of the option dialog on top. */
    private static void pick(int n) {
        shadowOf((ListView) dialog().findViewById(R.id.list)).performItemClick(n);
        idle();
    }

    /** Types into the field of the dialog on top and presses its OK. */
    private static void type(int field, String text) {
        ((EditText) dialog().findViewById(field)).setText(text);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the editor's floating button N (0 save, 1 apply, 2 store code). */
    private void editorButton(int n) {
        LaunchApp.tap(((ViewGroup) editor.get().findViewById(R.id.flo_extra_btn_bg)).getChildAt(2 * n));
        idle();
    }

    private static String settingsFile(String title) {
        return SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/YFDevSettings/" + title + ".xml";
    }

    private static YFDevSettingsFileParser read(String title) {
        YFDevSettingsFileParser parser = new YFDevSettingsFileParser();
        assertTrue(title + " saved", parser.parse(settingsFile(title)));
        return parser;
    }

    @Test
    public void aNewSettingIsEditedSavedAndSavedAs() throws Exception {
        launchList();
        YFPrefDevSettingListActivity activity = extraButton(0);
        row("HardwareType");
        pick(2);
        assertEquals("AIO 490", value("HardwareType"));
        assertEquals(context.getString(R.string.dev_wifi), value("NetworkType"));
        row("SoftwareType");
        pick(1);
        assertEquals(context.getString(R.string.dev_snsboard_viewer), value("SoftwareType"));
        row("RemoteCtrlId");
        type(R.id.popup_edit, "owner, shop@example.com");
        row("DateTimeTimezone");
        pick(0);
        row("NetworkIpType");
        pick(1);
        row("NetworkStaticIp");
        type(R.id.popup_edit, "192.0.2.40");

        editorButton(0);
        type(R.id.file_name_edit, "Lobby");
        YFDevSettingsFileParser saved = read("Lobby");
        assertEquals(20, saved.mnHwType);
        assertEquals(2, saved.mnViewerType);
        assertEquals("owner@gmail.com;shop@example.com", saved.mRcid);
        assertEquals(0, saved.mnTimezoneIdx);
        assertEquals("192.0.2.40", saved.mNetStaticIp);

        // save as: the same setting under another title keeps the first file
        row("DeviceName");
        type(R.id.popup_edit, "Lobby screen");
        editorButton(0);
        type(R.id.file_name_edit, "Lobby 2");
        assertEquals("Lobby screen", read("Lobby 2").mDeviceName);
        assertEquals("SocialFrame Player", read("Lobby").mDeviceName);
        closeEditor();
        assertTrue(titles().toString(), titles().contains("Lobby") && titles().contains("Lobby 2"));
    }
}
