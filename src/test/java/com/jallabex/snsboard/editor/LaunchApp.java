package com.jallabex.snsboard.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.AdapterView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import com.jallabex.snsboard.stubs.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app: finds the launcher named by -Dlaunch.activity (default MainActivity) among the
 * manifest's MAIN/LAUNCHER activities through the package manager, starts the loopback stand-ins
 * and settings (StandIns), starts the launcher, keeps it running
 * for -Dlaunch.seconds, performs the clicks of -Dlaunch.clicks (view id names, comma separated,
 * looked up on the activity, then on a dialog or popup above it; "android:name" for the platform's),
 * follows the activities they start (back to the one below when one finishes) and writes PNGs
 * under target/screens (with the dialog on top, if one shows). -Dlaunch.storage names a folder
 * whose files are first copied into the phone's storage (e.g. examples/storage: the app's
 * FramePartners files). "id#N" clicks row N of
 * a list (once it has that row) or taps child N of another view group; "Ns" waits N seconds. A
 * view without a click listener gets a touch (down and up), as the set-up wizards' buttons want.
 *
 *   mvn -q test -Dtest=LaunchApp -Dlaunch.activity=com.jallabex.snsboard.editor.MainActivity
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity", "com.jallabex.snsboard.editor.MainActivity");
        long seconds = Long.getLong("launch.seconds", 3);
        long every = Long.getLong("launch.every", 1);
        String[] clicks = System.getProperty("launch.clicks", "").split(",");

        Context context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        if (System.getProperty("launch.storage") != null) {
            copy(new File(System.getProperty("launch.storage")), new File(SnsBoardSingleton.getInstance().getStoragePath()));
        }
        Intent launcher = launcherIntent(context, name);
        Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
        ActivityController<? extends Activity> top = start(launcher);
        Activity current = top.get();
        int frame = 0;
        dump(current, frame++, "start");

        long startMs = System.currentTimeMillis();
        long nextDump = startMs + every * 1000;
        int clickIndex = 0;
        long pauseUntil = 0;
        while (System.currentTimeMillis() - startMs < seconds * 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // what a click (at once or later) started comes on top; a finished activity leaves it
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                below.push(top.pause());
                top = start(next);
            } else if (current.isFinishing() && !below.isEmpty()) {
                top.pause().stop().destroy();
                top = below.pop().resume();
            }
            if (top.get() != current) {
                current = top.get();
                dump(current, frame++, "now-" + current.getClass().getSimpleName());
            }
            if (System.currentTimeMillis() >= nextDump) {
                dump(current, frame++, "t" + (System.currentTimeMillis() - startMs) / 1000 + "s");
                nextDump += every * 1000;
            }
            if (clickIndex < clicks.length && clicks[clickIndex].trim().matches("\\d+s")) {
                String wait = clicks[clickIndex++].trim();
                pauseUntil = System.currentTimeMillis() + 1000 * Long.parseLong(wait.substring(0, wait.length() - 1));
            }
            if (clickIndex < clicks.length && !clicks[clickIndex].trim().isEmpty() && System.currentTimeMillis() >= pauseUntil) {
                String idName = clicks[clickIndex].trim().split("#")[0];
                View v = find(current, idName);
                if (v == null) {
                    throw new AssertionError("no view @id/" + idName + " on " + current.getClass().getName());
                }
                if (clicks[clickIndex].contains("#")) {
                    int n = Integer.parseInt(clicks[clickIndex].trim().split("#")[1]);
                    if (v instanceof AdapterView) {
                        if (!v.isShown() || ((AdapterView<?>) v).getAdapter().getCount() <= n) continue;
                        shadowOf((AdapterView<?>) v).performItemClick(n);
                        v = null;
                    } else {
                        v = ((ViewGroup) v).getChildAt(n);
                    }
                }
                clickIndex++;
                if (v != null && v.hasOnClickListeners()) {
                    v.performClick();
                } else if (v != null) {
                    tap(v);
                }
                shadowOf(Looper.getMainLooper()).idle();
                dump(current, frame++, "click-" + clicks[clickIndex - 1].trim().replaceAll("[^\\w.-]", "-"));
            }
        }
        dump(current, frame, "end");
    }

    /** The MAIN/LAUNCHER intent of the named activity, as the host's package manager resolves it. */
    static Intent launcherIntent(Context context, String name) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(name)) {
                return new Intent(main).setClassName(context.getPackageName(), name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        throw new AssertionError(name + " is not a launcher of this build yet (not in the build or not declared MAIN/LAUNCHER in the manifest)");
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) copy(child, new File(to, child.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The view of that id name ("android:name" for the platform's) on the activity, else on a window above it (dialog, popup). */
    static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = id == 0 ? null : activity.findViewById(id);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; v == null && id != 0 && i >= 0; i--) {
            View w = windows.get(i).findViewById(id);
            if (w != null && w.isShown()) v = w;
        }
        return v;
    }

    /** A finger down and up on the view. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        System.out.println("[launch] started " + cls.getName());
        return controller;
    }

    private static void dump(Activity activity, int frame, String label) throws Exception {
        System.out.println("[launch] " + activity.getClass().getSimpleName() + " -> "
                + Screens.save(activity, String.format("launch-%03d-%s", frame, label)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[launch] its dialog -> "
                    + Screens.save(dialog.getWindow().getDecorView(), String.format("launch-%03d-%s-dialog", frame, label)));
        }
    }
}
