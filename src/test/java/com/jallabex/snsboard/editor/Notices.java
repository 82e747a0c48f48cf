/*
 * Records two kinds of notices in one synchronized list: the `what` of each message posted to
 * `handler` on the main looper, and the action of each broadcast matching the actions given to the
 * constructor, which registers itself on the passed context at once. `waitFor` polls that list
 * while idling the Robolectric main looper, then consumes one matching entry, so notices from
 * several threads or receivers can be awaited in any order.
 */
package com.jallabex.snsboard.editor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The messages (what) and broadcasts (action) that a manager sends, waited for on the main looper. */
final class Notices extends BroadcastReceiver {
    private final List<Object> seen = Collections.synchronizedList(new ArrayList<>());
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            seen.add(msg.what);
        }
    };

    Notices(Context context, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        seen.add(intent.getAction());
    }

    void waitFor(Object notice) throws InterruptedException {
        // Polls up to 200 rounds of a 50 ms sleep plus a main-looper idle, about 10 s, so that
        // queued messages and broadcasts get delivered between checks.
        for (int i = 0; i < 200 && !seen.contains(notice); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removing one occurrence makes a second wait for the same notice need a second delivery;
        // the assert fails if it never came.
        assertTrue("waited for " + notice, seen.remove(notice));
    }
}
