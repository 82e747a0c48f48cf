/*
 * Downloads one URL into a local file through a Google HTTP client request factory and reports the
 * outcome as an integer status code instead of throwing. Inputs are checked first and any existing
 * file at the target path is deleted. A GET request is then built and executed, and its body is
 * written into a new file. Exceptions become codes by their type, and plain IOExceptions by HTTP
 * status text in their message, while the finally block closes the output stream and disconnects
 * the response whenever they were created.
 */
package com.jallabex.youframe.clouddownloader;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class CloudUtils {
    /**
     * Downloads the given URL into a local file.
     * Returns 0 on success, 1 when not found, 2 on unknown host, 3 on authentication failure,
     * 5 when the server can't be reached, 6 on a null pointer, 7 when the service is unavailable,
     * 242 on bad parameters and 255 on any other error.
     */
    public static int downloadCloudFile(String downloadUrl, String localFilePath, HttpRequestFactory httpRequestFactory) {
        // defaults to the authentication failure code
        int rtnFlag = 3;
        // Declared outside the try so the finally block can release whatever was opened before a
        // failure; on the early returns they are all still null.
        HttpResponse response = null;
        InputStream bis = null;
        FileOutputStream localOutputSteam = null;
        try {
            // A null or empty URL or path returns 242 at once; the finally block still runs but
            // finds nothing to close.
            if (downloadUrl != null && downloadUrl.length() != 0) {
                if (localFilePath != null && localFilePath.length() != 0) {
                    if (httpRequestFactory == null) {
                        // A missing factory gives the same code 3 as a rejected login, so callers
                        // cannot tell the two cases apart.
                        return 3;
                    } else {
                        // The old file is removed before the request is sent, so after any later
                        // failure the path holds either no file or only the part already written.
                        if (YouFrameUtils.FileExists(localFilePath)) {
                            YouFrameUtils.removeFile(localFilePath);
                        }

                        HttpRequest httpRequest = httpRequestFactory.buildGetRequest(new GenericUrl(downloadUrl));
                        if (httpRequest == null) {
                            rtnFlag = 3;
                            DebugLog.elog("downloadCloudFile() CFTE_AUTH_FAIL httpRequest = null " + downloadUrl);
                        } else {
                            response = httpRequest.execute();
                            if (response == null) {
                                rtnFlag = 3;
                                DebugLog.elog("downloadCloudFile() CFTE_AUTH_FAIL response = null " + downloadUrl);
                            } else {
                                bis = new BufferedInputStream(response.getContent());
                                localOutputSteam = new FileOutputStream(new File(localFilePath));

                                // download copies the response body into the file stream; code 0
                                // is set only after flush and close succeed, so a write error ends
                                // in a catch branch instead.
                                response.download(localOutputSteam);
                                localOutputSteam.flush();
                                localOutputSteam.close();
                                bis.close();
                                rtnFlag = 0;
                            }
                        }
                    }
                } else {
                    return 242;
                }
            } else {
                return 242;
            }
        } catch (UnknownHostException uknownExp) {
            rtnFlag = 2;
            DebugLog.elog("downloadCloudFile() Fail " + downloadUrl + " " + uknownExp.toString());
        } catch (SocketTimeoutException socketTimeoutExp) {
            rtnFlag = 255;
            DebugLog.elog("downloadCloudFile() Fail " + downloadUrl + " " + socketTimeoutExp.toString());
        } catch (ConnectException connectExp) {
            rtnFlag = 5;
            DebugLog.elog("downloadCloudFile() Fail " + downloadUrl + " " + connectExp.toString());
        } catch (NullPointerException nullPointerExp) {
            rtnFlag = 6;
            DebugLog.elog("downloadCloudFile() Fail " + downloadUrl + " " + nullPointerExp.toString());
        } catch (FileNotFoundException fileexp) {
            rtnFlag = 255;
            DebugLog.elog("downloadCloudFile() Fail 111 CFTE_FILE_NOT_FOUND " + downloadUrl + " " + fileexp.toString());
        } catch (IOException ioExp) {
            // HTTP errors are recognized by the status text in the message
            if (ioExp.getMessage() != null) {
                // The checks run in order, so a message containing "403 Forbidden" gives 3, and
                // one naming both 401 and 404 also gives 3.
                if (ioExp.getMessage().contains("401 Unauthorized") || ioExp.getMessage().contains("403 Forbidden")) {
                    rtnFlag = 3;
                    DebugLog.elog("downloadCloudFile() Auth Fail " + downloadUrl + " " + ioExp.toString());
                } else if (ioExp.getMessage().contains("404 Not Found")) {
                    rtnFlag = 1;
                    DebugLog.elog("downloadCloudFile() Fail " + downloadUrl + " " + ioExp.toString());
                } else if (ioExp.getMessage().contains("503 Service Unavailable")) {
                    rtnFlag = 7;
                    DebugLog.elog("downloadCloudFile() Fail " + downloadUrl + " " + ioExp.toString());
                } else {
                    rtnFlag = 255;
                    DebugLog.elog("downloadCloudFile() Fail 222 " + downloadUrl + " " + ioExp.toString());
                }
            } else {
                // An IOException without a message is reported as a generic error.
                rtnFlag = 255;
                DebugLog.elog("downloadCloudFile() Fail 333 " + downloadUrl + " " + ioExp.toString());
            }
        } catch (Exception exp) {
            rtnFlag = 255;
            DebugLog.elog("downloadCloudFile() Fail 444 " + downloadUrl + " " + exp.toString());
        } finally {
            // On success the stream was already closed, and closing a FileOutputStream again has
            // no effect; errors here are only logged and never change rtnFlag.
            try {
                if (localOutputSteam != null) {
                    localOutputSteam.close();
                }

                if (response != null) {
                    response.disconnect();
                }
            } catch (Exception exp) {
                DebugLog.elog("downloadCloudFile() Fail " + downloadUrl + " " + exp.toString());
            }
        }

        return rtnFlag;
    }
}
