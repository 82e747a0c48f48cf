package com.jallabex.snsboard.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.jallabex.snsboard.stubs.StandIns;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Twitter sign-in by PIN (signed OAuth 1.0a requests) against the loopback stand-in: a wrong PIN. */
@RunWith(RobolectricTestRunner.class)
public class TwitterManagerTest {
    private Context context;
    private Notices notices;
    private TwitterManager manager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        notices = new Notices(context, TwitterManager.ACTION_TWEETER_AUTH_URL, TwitterManager.ACTION_TWEETER_AUTH_URL_COMPLETED);
        manager = TwitterManager.getInstance();
        manager.init(context, notices.handler);
    }

    /** Opens the authorise page the screen shows, signs in there and reads the PIN off the page. */
    private String pinAfterSignIn(String user, String password) throws Exception {
        manager.startTwitterAuthentication();
        notices.waitFor(TwitterManager.ACTION_TWEETER_AUTH_URL);
        return pin(SnsBoardSingleton.getInstance().mAuthUrl, user, password);
    }

    /** Signs in on the authorise page (as the user does in the web view) and reads the PIN it shows. */
    static String pin(String authUrl, String user, String password) throws Exception {
        assertTrue(authUrl, authUrl.startsWith("https://api.twitter.com/oauth/authorize?oauth_token="));
        HttpURLConnection conn = (HttpURLConnection) new URL(authUrl).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("username=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        String page = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<div id=\"oauth_pin\">"));
        return page.substring(page.indexOf("<code>") + 6, page.indexOf("</code>"));
    }

    @Test
    public void aWrongPinLeavesTwitterSignedOut() throws Exception {
        String pin = pinAfterSignIn("board_owner", "board-pass");
        manager.startTwitterTokenThread(pin.equals("0000000") ? "1111111" : "0000000");
        notices.waitFor(TwitterManager.ACTION_TWEETER_AUTH_URL_COMPLETED);
        assertFalse(manager.isAuthorized());
    }
}
