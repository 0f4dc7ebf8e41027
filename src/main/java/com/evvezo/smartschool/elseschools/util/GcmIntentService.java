/*
 * Handles each intent given to this service on its worker thread. Only a data message carrying a
 * "message" extra goes further. Its message, type and id are then logged, the screen is woken
 * through WakeLockHelper, and a notification is posted whose tap opens MainActivity with those
 * values as extras. Send-error and deleted types, and intents with no extras, post nothing. Every
 * path then completes the wakeful intent through GcmBroadcastReceiver.
 */
package com.evvezo.smartschool.elseschools.util;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.shivsagar.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

	PrefsHelper prefs;
	/**
	 * Passed as the notification id, so each new message replaces the notification left by the
	 * previous one instead of adding another.
	 */
	public static int firstRequestCode = 51;
	public static int secondRequestCode = 52;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		prefs = new PrefsHelper(getApplicationContext());

		String messageType = gcm.getMessageType(intent);

		if (extras != null && !extras.isEmpty()) {

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				// send errors are ignored
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				// deleted messages are ignored
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

				try {
					if (intent.hasExtra("message")) {

						Log.e("GCM msg>>>>>>", intent.getExtras().getString("message"));
						// Prefixing with an empty string turns a missing type or id into the text
						// "null" rather than handing null to Log.
						Log.e("GCM type>>>>>", "" + intent.getExtras().getString("type"));
						Log.e("GCM id>>>>>",  "" + intent.getExtras().getString("id"));

						WakeLockHelper.acquire(getBaseContext());
						launchActivity(this, intent.getStringExtra("message"),intent.getStringExtra("type"),intent.getStringExtra("id"));

					}
				} catch (Exception e) {
					// Exceptions are caught here so control still reaches the wakeful-intent
					// completion below.
					e.printStackTrace();
				}
			}
		} else {
			Log.e("message", "==");

		}

		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void launchActivity(Context context, String message, String type,String id) {

		Intent intent = new Intent(context, MainActivity.class);
		// The timestamped data and action make each intent differ from the previous one, so
		// request code 0 with FLAG_UPDATE_CURRENT yields a new pending intent rather than updating
		// an older one.
		intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
		intent.setAction("actionstring" + System.currentTimeMillis());
		intent.putExtra("type", type);
		// If MainActivity is already at the top of its task, it receives this intent instead of a
		// new instance starting, and activities above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.putExtra("displayMessage", message);
		intent.putExtra("id", id);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Build.VERSION_CODES.O onward, and creating
		// "school" again with the same id reuses the existing channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("school", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		manager.notify(firstRequestCode, new NotificationCompat.Builder(context, "school").setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(message)
				.setAutoCancel(true).setContentIntent(pendingIntent).build());

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		Log.e("GCMIntentService", "onDestroy GCMintent service");
	}
}
