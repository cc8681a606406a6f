/*
 * Stand-in for com.parse.PushService (see Parse.java): the push service is not rebuilt. It remembers
 * the channels subscribed to; a push reaches the app as the broadcast "com.parse.push.intent.RECEIVE"
 * with its JSON in the "com.parse.Data" extra, which the manifest routes to the app's receiver.
 */
package com.parse;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushService {

	static final Set<String> channels = new LinkedHashSet<String>();

	public static void subscribe(Context context, String channel, Class<?> defaultActivity) {
		channels.add(channel);
		Log.i("PushService", "subscribe " + channel + " " + defaultActivity.getName());
	}
}
