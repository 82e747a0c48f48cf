/*
 * Starts MainActivity from the package's default launch intent and follows both of its buttons.
 * Each click records an intent that getNextStartedActivity takes off the queue, and that intent is
 * then used to build and set up the next activity. This checks that the list button leads to
 * MainListActivity and the settings button to GeneralSettingActivity with a filled preference
 * screen.
 */
package com.jallabex.snsboard.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.stubs.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The entry screen, as the host starts it, and the two screens its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
    }

    @Test
    public void defaultLauncherOpensTheListAndTheSettings() {
        // The default launch intent must name MainActivity, which shows that the manifest declares
        // it as the package's launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        main.findViewById(R.id.list_btn).performClick();
        // getNextStartedActivity consumes the recorded intent, so the settings click below is read
        // on its own.
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(MainListActivity.class.getName(), list.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MainListActivity.class, list).setup().get());

        main.findViewById(R.id.setting_btn).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(GeneralSettingActivity.class.getName(), settings.getComponent().getClassName());
        GeneralSettingActivity screen = Robolectric.buildActivity(GeneralSettingActivity.class, settings).setup().get();
        ListView prefs = screen.findViewById(android.R.id.list);
        // A count above zero shows that the default preferences were loaded into the screen.
        assertTrue("preference rows from the defaults", screen.getPreferenceScreen().getPreferenceCount() > 0);
        assertNotNull(prefs);
    }
}
