/*
 * Starts every stand-in the app needs on loopback and points the app's own settings at this
 * machine (the "SnsBoard" preference BroadcastAddress = 127.0.0.1, so that UDP discovery never
 * leaves it; WebSocketServerAddress = 127.0.0.1 for the websocket relay); the phone's
 * AccountManager holds the Google account GOOGLE_ACCOUNT. Called by LaunchApp and by the tests.
 */
package com.jallabex.snsboard.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.snsboard.websocket.WebSocketManager;

public final class StandIns {
    private StandIns() {}

    /** The Google account of the phone (the host's AccountManager), owner of devices in the cloud stand-in. */
    public static final String GOOGLE_ACCOUNT = "owner@example.com";

    public static void start(Context context) throws Exception {
        shadowOf(AccountManager.get(context)).addAccount(new Account(GOOGLE_ACCOUNT, "com.google"));
        YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", YouFrameUtils.PREF_BROADCAST_ADDRESS, "127.0.0.1");
        InstagramStandIn.start();
        YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", WebSocketManager.PREF_WS_SERVER_ADDRESS, "127.0.0.1");
        CloudStorageStandIn.start();
        SnsCloudStandIn.start();
        WebSocketRelayStandIn.start();
        FrameStandIn.start(context);
        TwitterStandIn.start();
        WeiboStandIn.start();
        YouTubeStandIn.start();
        MediaStoreStandIn.start();
        GoogleDriveStandIn.start();
        GoogleSheetsStandIn.start();
        FacebookStandIn.start();
        AttracttStandIn.start();
        BaiduPanStandIn.start();
    }
}
