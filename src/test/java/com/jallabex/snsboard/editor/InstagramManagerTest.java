/*
 * Checks that InstagramManager keeps its current access token when refreshAccessToken is given a
 * code that is refused. setUp initialises the manager with a main-looper Handler that records each
 * message's what code. The test reads the token, refreshes with a bad code, waits for
 * IGMN_LOGIN_FINISHED and compares the token with the one it read. logIn posts credentials to the
 * manager's auth URL and returns the redirect target that a signed-in WebView would be sent to.
 */
package com.jallabex.snsboard.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.jallabex.snsboard.stubs.StandIns;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Instagram web login against the loopback stand-in: a refused code. */
@RunWith(RobolectricTestRunner.class)
public class InstagramManagerTest {
    /**
     * The what codes received by the handler, in order; waitFor clears it after each match.
     */
    private final List<Integer> messages = new ArrayList<>();
    private Context context;
    private InstagramManager manager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        manager = InstagramManager.getInstance();
        manager.init(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
    }

    /** What the login page sends the WebView to after the user signs in. */
    static String logIn(String user, String password) throws Exception {
        // Redirects are not followed, so the 302 and its Location header stay readable.
        HttpURLConnection conn = (HttpURLConnection) new URL(InstagramManager.getInstance().getAuthUrl()).openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            // The form body is concatenated without URL-encoding, so user and password are sent
            // exactly as given.
            out.write(("username=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, conn.getResponseCode());
        return conn.getHeaderField("Location");
    }

    /**
     * Waits at most about 5 s (100 rounds of 50 ms), idling the main looper each round, then
     * clears the list.
     */
    private void waitFor(int what) throws InterruptedException {
        for (int i = 0; i < 100 && !messages.contains(what); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("message " + what, messages.contains(what));
        messages.clear();
    }

    @Test
    public void aRefusedCodeKeepsThePreviousLogin() throws Exception {
        // The token may be null when nothing was logged in before; assertEquals compares nulls as
        // equal.
        String before = manager.getAccessToken();
        manager.refreshAccessToken("not-a-code");
        // The finished message must be posted even when the code is refused, otherwise this wait
        // fails after about 5 s.
        waitFor(InstagramManager.IGMN_LOGIN_FINISHED);
        assertEquals(before, manager.getAccessToken());
    }
}
