/*
 * Stand-in for Google Play services' push client (Google Cloud Messaging; a Google Play
 * service, not rebuilt here). register() hands out a registration id for this app and keeps it
 * (an app that starts again, as each test's application does, gets the same id);
 * send() is the push service's side: it delivers a message to the app that holds the id, as the
 * broadcast com.google.android.c2dm.intent.RECEIVE that the app's GCM receiver declares.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    /** registration id -> the running application it was issued to */
    private static final Map<String, Context> REGISTRATIONS = new ConcurrentHashMap<>();
    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) throw new IOException("INVALID_SENDER");
        for (Map.Entry<String, Context> registration : REGISTRATIONS.entrySet()) {
            if (registration.getValue().getPackageName().equals(mContext.getPackageName())) {
                registration.setValue(mContext); // the app on this phone keeps its id when it starts again
                return registration.getKey();
            }
        }
        String regId = "APA91" + UUID.randomUUID().toString().replace("-", "");
        REGISTRATIONS.put(regId, mContext);
        return regId;
    }

    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) return null;
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }

    /** Delivers message to the app holding regId; false for an id that was never handed out. */
    public static boolean send(String regId, String message) {
        Context context = regId == null ? null : REGISTRATIONS.get(regId);
        if (context == null) return false;
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
        return true;
    }
}
