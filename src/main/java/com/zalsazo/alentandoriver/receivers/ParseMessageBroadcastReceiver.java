/*
 * Turns an incoming broadcast that carries a JSON payload in its "com.parse.Data" extra into a
 * status-bar notification. onReceive parses the payload and passes its "titulo", "mensaje" and
 * "code" fields to doNotification. doNotification picks the activity to open from the code, then
 * builds and posts the notification. A payload that fails to parse, or that lacks any of the three
 * fields, is logged and dropped.
 */
package com.zalsazo.alentandoriver.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.zalsazo.alentandoriver.R;
import com.zalsazo.alentandoriver.activities.Splashscreen;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseMessageBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "CustomReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			JSONObject json = new JSONObject(intent.getExtras().getString(
					"com.parse.Data"));
			doNotification(context, intent, json.getString("titulo"),
					json.getString("mensaje"), json.getString("code"));
		} catch (JSONException e) {
			Log.d(TAG, "JSONException: " + e.getMessage());
		}
	}

	private void doNotification(Context context, Intent intent, String titulo,
			String descripcion, String code) {
		Intent resultIntent = null;
		// Only "cnoti" maps to a screen, and it opens Splashscreen.
		switch (code) {
		case "cnoti":
			resultIntent = new Intent(context, Splashscreen.class);
			break;
		default:
			// A code with no screen to open gets no notification.
			return;
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(titulo).setContentText(descripcion);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its intent
		// on each call instead of creating a new one.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setAutoCancel(true);
		mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		// The LED blinks red, 500 ms on and 500 ms off, on devices that support it.
		mBuilder.setLights(Color.RED, 500, 500);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new notification replace the previous one rather than stack.
		mNotificationManager.notify(0, mBuilder.build());

	}
}
