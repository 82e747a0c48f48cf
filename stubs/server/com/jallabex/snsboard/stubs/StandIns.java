/*
 * Starts every stand-in the app needs on loopback and points the app's own settings at this
 * machine (the "SnsBoard" preference BroadcastAddress = 127.0.0.1, so that UDP discovery never
 * leaves it). Called by LaunchApp and by the tests.
 */
package com.jallabex.snsboard.stubs;

import android.content.Context;
import com.jallabex.snsboard.utils.YouFrameUtils;

public final class StandIns {
    private StandIns() {}

    public static void start(Context context) throws Exception {
        YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", YouFrameUtils.PREF_BROADCAST_ADDRESS, "127.0.0.1");
        InstagramStandIn.start();
        GoogleDriveStandIn.start();
        GoogleSheetsStandIn.start();
    }
}
