package com.jallabex.snsboard.editor;

import static com.jallabex.snsboard.editor.ContentsCardsTest.answer;
import static com.jallabex.snsboard.editor.ContentsCardsTest.menuLine;
import static com.jallabex.snsboard.editor.ContentsCardsTest.row;
import static com.jallabex.snsboard.editor.ContentsCardsTest.tap;
import static com.jallabex.snsboard.editor.ContentsCardsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import com.jallabex.snsboard.controls.SFCardListItemView;
import com.jallabex.snsboard.editor.main.main;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.stubs.StandIns;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.snsboard.websocket.WebSocketManager;
import com.jallabex.youframe.googlesheet.GoogleSheetManager;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The partners flow from the editor.main.main launcher: shops, devices, content types and their screens, on the Google stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PartnersFlowTest {
    /** The partner account of the stand-ins' sheets: the shops Cafe Latte Gangnam and Morning Bakery. */
    static final String PARTNER = "cafe.owner@example.com";
    private Context context;

    @Before
    public void setUp() throws Exception {
        tearDown();
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        shadowOf(AccountManager.get(context)).addAccount(new Account(PARTNER, "com.google"));
    }

    @After
    public void tearDown() throws Exception {
        WebSocketManager.getInstance().uninit();
        for (Class<?> manager : new Class<?>[] {WebSocketManager.class, GoogleSheetManager.class, GoogleDriveManager.class}) {
            Field instance = manager.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper until done, at most 30 s. */
    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private main launch() {
        main shops = Robolectric.buildActivity(main.class, LaunchApp.launcherIntent(context, main.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shops;
    }

    @Test
    public void shopsOfThePartnerAccountAfterPermissionsAccountAndConsent() throws Exception {
        shadowOf(AccountManager.get(context)).removeAllAccounts(); // the account is picked in the chooser
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
        main shops = launch();
        // the permissions one by one, then the account chooser
        ShadowActivity shadow = shadowOf(shops);
        for (ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission(), last = null; asked != last;
                last = asked, asked = shadow.getLastRequestedPermission()) {
            shadow.grantPermissions(asked.requestedPermissions);
            shops.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        }
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        while (chooser.requestCode != SFCardListActivity.PMS_ACCOUNTS_CHOOSE_O) chooser = shadow.getNextStartedActivityForResult(); // the permission requests
        assertEquals(SFCardListActivity.PMS_ACCOUNTS_CHOOSE_O, chooser.requestCode);
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, PARTNER).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PARTNER, YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "MailAccount", ""));
        answer(shops, null, R.string.ok);
        assertTrue(YouFrameUtils.getSharedPreferencesBooleanValue(context, "SnsBoard", "AllowAccountInfo", false));

        // the brands came before the account; the refresh shows the shops it may see
        waitUntil("brands", () -> titles(shops).equals("CAFE BAKERY"));
        tap(shops.mbtn3Dot);
        menuLine(shops, 0);
        waitUntil("shops", () -> titles(shops).equals("CAFE Cafe Latte Gangnam BAKERY Morning Bakery"));
        // a brand folds away; the plus button opens every brand again
        ((SFCardListItemView) row(shops, "CAFE")).onExpandButtonClicked();
        waitUntil("folded", () -> titles(shops).equals("CAFE BAKERY Morning Bakery"));
        tap(shops.mbtnExPlus);
        waitUntil("expanded", () -> titles(shops).equals("CAFE Cafe Latte Gangnam BAKERY Morning Bakery"));
    }
}
