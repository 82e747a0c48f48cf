/*
 * Handles Google Cloud Messaging intents on the IntentService worker thread and forwards send
 * errors and ordinary messages to the app as a broadcast. Deleted-message notices, other types and
 * intents with empty extras produce no broadcast.
 */
package com.jallabex.snsboard.editor;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService
{
	public GCMIntentService()
	{
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		
		// do/while(false) lets the deleted-messages case break straight to the completion call
		// below.
		do
		{
			if (!extras.isEmpty()) 
			{
				if(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
				{
					String str = intent.getStringExtra("message");
					sendNotifyMessage(getApplicationContext(), "onError", str);
				}
				else if(GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
				{
					break;
				}
				else if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
				{
					String str = intent.getStringExtra("message");
					sendNotifyMessage(getApplicationContext(), "onMessage", str);
				}
			}
		}
		while(false);
		
		// Reached on each branch, so the intent is handed back to
		// GcmBroadcastReceiver.completeWakefulIntent whether or not a broadcast was sent.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	private static void sendNotifyMessage(Context context, String notifyType, String msg)
	{
		// setPackage limits delivery to this app's package. notify_type is onError or onMessage,
		// and notify_message carries the message extra, which may be null.
		Intent intent = new Intent("snsboard.action.GCM_NOTIFY_MESSAGE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("notify_type", notifyType);
		intent.putExtra("notify_message", msg);
		context.sendBroadcast(intent);
	}
}
