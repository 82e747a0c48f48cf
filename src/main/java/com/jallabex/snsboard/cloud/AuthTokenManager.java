/*
 * Builds and holds one shared BOS client for the cloud upload code, creating it on a background
 * thread with retries. init stores the context, marks the manager ready and starts a refresh if no
 * valid client exists. refreshAuthToken does nothing before init or while a refresh is in flight.
 * getBosClient hands out the client only while the validity flag is set, so callers start a
 * refresh, poll isAuthTokenRefreshing until it turns false, and then ask for the client.
 */
package com.jallabex.snsboard.cloud;

import android.content.Context;

import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

public class AuthTokenManager {
    public static final String    ENDPOINT_BOS      = "http://gz.bcebos.com";
    public static final String    ACCESS_KEY_ID     = "YOUR_ACCESS_KEY_ID";
    public static final String    SECRET_ACCESS_KEY = "YOUR_SECRET_ACCESS_KEY";

    public static final int MAX_RERTY_AUTH_REFRESH = 5;

    private Context mContext = null;
    private boolean mbInited = false;

    private boolean mbAuthTokenRefreshing = false;
    private boolean mbValidAuthToken      = false;

    private BosClient mBosClient = null;

    private static AuthTokenManager mInstance = null;
    public static AuthTokenManager getInstance() {
        synchronized (AuthTokenManager.class) {
            if (mInstance == null) {
                mInstance = new AuthTokenManager();
            }
        }
        return mInstance;
    }

    public void init(Context mContext) {
        mbInited = true;

        this.mContext = mContext;

        if (mbValidAuthToken == false) {
            refreshAuthToken();
        }
    }

    public boolean isInited() {
        return mbInited;
    }

    public boolean isAuthTokenRefreshing() { return mbAuthTokenRefreshing; }

    /**
     * Returns null until a refresh has succeeded, or after setValidAuthToken(false), even if
     * mBosClient still holds an object.
     */
    public BosClient getBosClient() {
        if (mbValidAuthToken == false) return null;

        return mBosClient;
    }

    public void setValidAuthToken(boolean mbValidAuthToken) {
        this.mbValidAuthToken = mbValidAuthToken;
    }

    /**
     * A second call during a refresh is dropped, not queued, so callers that need the outcome must
     * poll isAuthTokenRefreshing instead of calling again.
     */
    public void refreshAuthToken() {
        if (isInited() == false)        return;

        if (mbAuthTokenRefreshing)      return;

        mbAuthTokenRefreshing = true;

        new RefreshAuthTokenThread().start();
    }

    private boolean onRefreshAuthTokenThread() {
        // There are five attempts, with sleeps of 1, 2, 4 and 8 seconds between them, so at most
        // about 15 seconds of waiting. No sleep follows the last attempt.
        long delay = 1000;

        for (int i = 0; i < MAX_RERTY_AUTH_REFRESH; i++) {
            boolean bRval = false;

            try {
                // Cleared first so that a failed attempt never leaves behind a client from an
                // earlier attempt.
                mBosClient = null;
                BosClientConfiguration config = new BosClientConfiguration();
                config.setCredentials(new DefaultBceCredentials(ACCESS_KEY_ID, SECRET_ACCESS_KEY));
                config.setEndpoint(ENDPOINT_BOS);
                // 1,800,000 ms is 30 minutes, used for both the connection timeout and the socket
                // timeout.
                config.setConnectionTimeoutInMillis(1800000);
                config.setSocketTimeoutInMillis(1800000);
                config.setMaxConnections(15);
                mBosClient = new BosClient(config);
                bRval = true;
            } catch (BceServiceException e) {
                DebugLog.elog("onRefreshAuthTokenThread() Failed " + i + " " + e.getMessage());
            } catch (BceClientException e) {
                DebugLog.elog("onRefreshAuthTokenThread() Failed " + i + " " + e.getMessage());
            } catch (Exception e) {
                DebugLog.elog("onRefreshAuthTokenThread() Failed " + i + " " + e.toString());
            }

            if (bRval) {
                return true;
            }

            if (i != MAX_RERTY_AUTH_REFRESH - 1) {
                YouFrameUtils.sleep(delay);
                delay *= 2;
            }
        }

        return false;
    }

    private class RefreshAuthTokenThread extends Thread {
        public void run() {
            // The validity flag is written before the refreshing flag is cleared. This matches the
            // upload loop, which waits for refreshing to end and then reads the client.
            mbValidAuthToken = onRefreshAuthTokenThread();

            mbAuthTokenRefreshing = false;
        }
    }
}
