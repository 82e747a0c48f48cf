/*
 * Starts every stand-in the app needs on loopback and points the app's own settings at this
 * machine (the "SnsBoard" preference BroadcastAddress = 127.0.0.1, so that UDP discovery never
 * leaves it; WebSocketServerAddress = 127.0.0.1 for the websocket relay). Called by LaunchApp and
 * by the tests.
 */
package com.jallabex.snsboard.stubs;

import android.content.Context;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.snsboard.websocket.WebSocketManager;

public final class StandIns {
    private StandIns() {}

    public static void start(Context context) throws Exception {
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
    }
}
