/*
 * Uploads local files to a BOS bucket on one low-priority worker thread that drains a shared
 * queue. startCloudUpload turns each component and path pair into an item holding a source path
 * and a bucket key. It then starts the worker only if none is running, and it enqueues, checks and
 * sets the running flag under the instance lock. Later calls therefore just extend the queue the
 * running worker is draining. The worker gets a client from AuthTokenManager, waiting for a
 * refresh when none is valid. It skips assets already in the bucket and retries uploads on auth
 * failures and unclassified errors.
 */
package com.jallabex.snsboard.cloud;

import android.content.Context;

import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.File;
import java.util.ArrayList;

public class BaiduUploadManager {
    /**
     * These are the result codes of uploadBaiduCloudFile. In this class it returns only SUCCEED,
     * FILE_NOT_FOUND, AUTH_FAIL, INVALID_URL_OR_PATH and UNKNOWN, and only AUTH_FAIL and UNKNOWN
     * lead to another attempt.
     */
    public static final int CFTE_SUCCEED                    = 0;
    public static final int CFTE_SUCCEED_COPY               = 224;
    public static final int CFTE_FILE_NOT_FOUND             = 1;
    public static final int CFTE_UNKNOWN_HOST               = 2;
    public static final int CFTE_AUTH_FAIL                  = 3;
    public static final int CFTE_SOCKET_TIMEOUT             = 4;
    public static final int CFTE_CONNECTION_EXCEPTION       = 5;
    public static final int CFTE_NULLPOINTER_EXCEPTION      = 6;
    public static final int CFTE_SERVICE_UNAVAILABLE        = 7;
    public static final int CFTE_NOT_INITIALIZED            = 240;
    public static final int CFTE_INVALID_CUSTOMER_CODE      = 241;
    public static final int CFTE_INVALID_URL_OR_PATH        = 242;
    public static final int CFTE_UNKNOWN                    = 255;

    public static final int MAX_RERTY_FILE = 5;

    public static final String BAIDU_BUCKET = "snsboardcloud";
    public static final String BAIDU_FOLDER = "contents/";

    private Context mContext       = null;
    private boolean mbInited       = false;

    private BosClient mBosClient = null;

    /**
     * One queued upload. upload_idx is the path's position in the caller's list, and index 0 is
     * handled as the contents file.
     */
    private class BaiduUploadItem {
        private int    upload_idx    = 0;
        private int    upload_status = 0;
        private String src_path      = "";
        private String dst_path      = "";

        BaiduUploadItem(int idx, String component, String path) {
            upload_idx    = idx;
            upload_status = 0;

            try {
                String ext = YouFrameUtils.getFileExtFromPath(path).toLowerCase();

                String dir_ext = "";
                String file_name;
                // Index 0 always becomes contents.xml in the component folder, whatever its own
                // name. Other files go under font/ for ttf, otf and ttc and under image/ for
                // anything else, named by the hex string of their file name. For example,
                // component "A" and path "/x/logo.png" give a key of "contents/A/image/" followed
                // by the hex form of "logo.png".
                if (idx == 0) {
                    file_name = "contents.xml";
                } else {
                    if (ext.equals("ttf") || ext.equals("otf") || ext.equals("ttc")) {
                        dir_ext = "font/";
                    } else {
                        dir_ext = "image/";
                    }

                    // Takes the characters after the last slash. addUploadInfo has already
                    // rejected paths that have no slash.
                    int pos = path.lastIndexOf('/') + 1;
                    file_name = YouFrameUtils.getByteHexString(path.substring(pos));
                }

                src_path = path;
                dst_path = BaiduUploadManager.BAIDU_FOLDER + component + "/" + dir_ext + file_name;
            } catch (Exception ex) {
                DebugLog.elog("BaiduUploadItem() " + ex.toString());
                // On any failure both paths become null. The worker checks dst_path with isEmpty
                // before using the item.
                src_path = null;
                dst_path = null;
            }
        }
    }

    private ArrayList<BaiduUploadItem> marUploadInfo = new ArrayList<BaiduUploadItem>();
    private boolean mbBaiduCloudUploading            = false;

    private static BaiduUploadManager mInstance = null;
    public static BaiduUploadManager getInstance() {
        synchronized (BaiduUploadManager.class) {
            if (mInstance == null) {
                mInstance = new BaiduUploadManager();
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        mbInited = true;

        mContext = context;
    }

    public boolean isInited() {
        return mbInited;
    }

    synchronized private int getUploadInfoSize() {
        return marUploadInfo.size();
    }

    synchronized private BaiduUploadItem getBaiduUploadItem() {
        if (marUploadInfo.size() == 0) return null;

        return marUploadInfo.remove(0);
    }

    /**
     * Each non-empty component is paired with each path that has an extension and a slash. The
     * index 0 item is appended at the tail and the others are pushed at the head, so the worker,
     * which takes from the head, uploads assets before the contents file. For example, paths [xml,
     * a.png, b.ttf] on an empty queue give [xml], then [a, xml], then [b, a, xml]. If index 0 is
     * skipped, the first valid asset on an empty queue goes to the tail.
     */
    synchronized private void addUploadInfo(ArrayList<String> arrComponent, ArrayList<String> arrPath) {
        for (int j = 0; j < arrComponent.size(); j++) {
            String component = arrComponent.get(j);
            if (YouFrameUtils.isEmpty(component)) continue;
            for (int i = 0; i < arrPath.size(); i++) {
                String path = arrPath.get(i);
                if (YouFrameUtils.isEmpty(path) || YouFrameUtils.isEmpty(YouFrameUtils.getFileExtFromPath(path)) || path.lastIndexOf('/') == -1) continue;

                BaiduUploadItem item = new BaiduUploadItem(i, component, path);
                if (marUploadInfo.size() == 0 || i == 0) {
                    marUploadInfo.add(item);
                } else {
                    marUploadInfo.add(0, item);
                }
            }
        }
    }

    public void startCloudUpload(String component, ArrayList<String> arrComponent, ArrayList<String> arrPath) {
        if (arrComponent == null || arrComponent.size() == 0) return;

        if (arrPath == null || arrPath.size() == 0) return;

        // The enqueue and the flag test share one lock with the worker's empty check. An item
        // added just as the worker finishes is therefore either seen by that worker or causes a
        // new worker to start.
        synchronized (this) {
            addUploadInfo(arrComponent, arrPath);

            if (mbBaiduCloudUploading) return;

            mbBaiduCloudUploading = true;
        }
        // The thread is started outside the lock. The flag, already set, keeps concurrent calls
        // from starting a second thread.
        startBaiduCloudUploadThread();
    }

    private void startBaiduCloudUploadThread() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // Clearing the flag under the same lock as the size check is what lets
                    // startCloudUpload decide whether a new thread is needed.
                    synchronized (BaiduUploadManager.this) {
                        if (getUploadInfoSize() == 0) {
                            mbBaiduCloudUploading = false;
                            break;
                        }
                    }
                    // This returns when the queue is empty or when no client could be obtained. In
                    // the second case the loop calls it again while items remain.
                    onBaiduCloudUploadThread();
                }
            }
        });

        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private void onBaiduCloudUploadThread() {
        while (true) {
            BaiduUploadItem item = getBaiduUploadItem();
            if (item == null) return;

            if (YouFrameUtils.isEmpty(item.dst_path))
                continue;

            if (YouFrameUtils.isEmpty(item.dst_path) == true) {
                continue;
            }

            if (AuthTokenManager.getInstance().isInited() == false) {
                AuthTokenManager.getInstance().init(SnsBoardSingleton.getInstance().getContext());
            }

            BosClient bosClient = AuthTokenManager.getInstance().getBosClient();
            if (bosClient == null) {
                AuthTokenManager.getInstance().refreshAuthToken();
                // Polls every 100 ms for about 100 rounds, roughly 10 seconds, then reads whatever
                // client is available.
                int loop_count = 0;
                while (AuthTokenManager.getInstance().isAuthTokenRefreshing()) {
                    if (loop_count++ >= 100) {
                        break;
                    }
                    YouFrameUtils.sleep(100);
                }

                bosClient = AuthTokenManager.getInstance().getBosClient();

            }
            // Returning here ends this pass. The item already removed from the queue is not
            // uploaded.
            if (bosClient == null) return;

            // Only assets are checked, so the contents file is always uploaded. Any metadata
            // result means the key exists and the upload is skipped. Any exception is read as
            // "absent", so the upload proceeds.
            if (item.upload_idx != 0) {
                boolean bExist = false;
                try {
                    ObjectMetadata metadata = bosClient.getObjectMetadata(BAIDU_BUCKET, item.dst_path);
                    if (metadata != null) {
                        bExist = true;
                    }
                } catch (Exception ex) {
                    bExist = false;
                }
                if (bExist == true) {
                    continue;
                }
            }

            // Allows five attempts. An auth failure refreshes the client and retries at once,
            // though the refreshed client may be null, which yields AUTH_FAIL again. An UNKNOWN
            // result sleeps 1, 2, 4, 8, then 16 seconds, including after the last attempt. Any
            // other code stops the loop.
            long delay = 1000;
            int error = CFTE_UNKNOWN;
            for (int i = 0; i < MAX_RERTY_FILE; i++) {
                error = uploadBaiduCloudFile(true, item.dst_path, item.src_path, bosClient);
                if (error == CFTE_AUTH_FAIL) {
                    AuthTokenManager.getInstance().refreshAuthToken();
                    int loop_count = 0;
                    while (AuthTokenManager.getInstance().isAuthTokenRefreshing()) {
                        if (loop_count++ >= 100) {
                            break;
                        }
                        YouFrameUtils.sleep(100);
                    }

                    bosClient = AuthTokenManager.getInstance().getBosClient();

                } else if (error != CFTE_UNKNOWN) {
                    break;
                } else {
                    YouFrameUtils.sleep(delay);
                    delay *= 2;
                }
            }

            if (error != CFTE_SUCCEED) {
                DebugLog.elog("onBaiduCloudUploadThread() Fail " + error + " " + item.src_path);
            }
        }
    }

    /**
     * Puts the file under the given key in BAIDU_BUCKET. A 403 from the service maps to AUTH_FAIL
     * and a 404 to FILE_NOT_FOUND. Other service statuses, client errors and other exceptions
     * leave UNKNOWN, which the caller retries with backoff. A null client also reports AUTH_FAIL,
     * which makes the caller refresh.
     */
    private int uploadBaiduCloudFile(boolean ask, String url, String srcFile, BosClient bosClient) {
        if (srcFile == null || srcFile.length() == 0 || url == null || url.length() == 0) {
            DebugLog.elog("uploadBaiduCloudFile() Fail CFTE_INVALID_URL_OR_PATH " + srcFile);
            return CFTE_INVALID_URL_OR_PATH;
        }

        if (bosClient == null) {
            DebugLog.elog("uploadBaiduCloudFile() Fail CFTE_AUTH_FAIL bosClient == null");
            return CFTE_AUTH_FAIL;
        }

        int nID = CFTE_UNKNOWN;

        try {
            File file = new File(srcFile);
            bosClient.putObject(BAIDU_BUCKET, url, file);
            nID = CFTE_SUCCEED;
        } catch (BceServiceException e) {
            if (e.getStatusCode() == 403) {
                nID = CFTE_AUTH_FAIL;
            } else if (e.getStatusCode() == 404) {
                nID = CFTE_FILE_NOT_FOUND;
            }
            DebugLog.elog("uploadBaiduCloudFile() " + srcFile + " " + e.getMessage());
        } catch (BceClientException e) {
            DebugLog.elog("uploadBaiduCloudFile() " + srcFile + " " + e.getMessage());
        } catch (Exception e) {
            DebugLog.elog("uploadBaiduCloudFile() " + srcFile + " " + e.toString());
        }

        return nID;
    }
}
