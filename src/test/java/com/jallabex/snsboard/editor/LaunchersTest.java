/*
 * Starts each set-up launcher from the MAIN/LAUNCHER intent that LaunchApp.launcherIntent resolves
 * through the package manager, then checks that the first step's views are showing. An activity
 * that is not declared as a launcher fails inside that helper with an AssertionError before any
 * view is checked. StandIns.start runs before every test, on that test's application.
 */
package com.jallabex.snsboard.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.stubs.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The set-up launchers start from the package manager, as the host starts them, on their first step. */
@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
    }

    /**
     * setup() takes the activity through create, start and resume, so its first step is laid out
     * before the checks.
     */
    private Activity launch(Class<? extends Activity> cls) {
        Intent intent = LaunchApp.launcherIntent(context, cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void no265SettingOpensOnTheConnectStep() {
        Activity activity = launch(NO265SettingActivity.class);
        // Launching must leave SnsBoardSingleton holding this test's application as its context.
        assertEquals(context, SnsBoardSingleton.getInstance().getContext());
        ViewGroup bg = activity.findViewById(R.id.flo_bg);
        Button start = null;
        // Only direct children of flo_bg are searched, and if there are several Buttons the last
        // one is kept.
        for (int i = 0; i < bg.getChildCount(); i++) {
            if (bg.getChildAt(i) instanceof Button) start = (Button) bg.getChildAt(i);
        }
        assertNotNull("the connect button of the first step", start);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertTrue(start.isShown());
    }

    @Test
    public void youFrame30SettingOpensOnTheDeviceSearch() {
        Activity activity = launch(YouFrame30SettingActivity.class);
        // The device search step shows both the device list and the device info panel.
        ListView list = activity.findViewById(R.id.device_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flo_device_info).getVisibility());
    }
}
