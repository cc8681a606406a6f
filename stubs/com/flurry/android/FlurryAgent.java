/*
 * Stand-in for Flurry's FlurryAgent: the served versions lack onStartSession(Context, String). The
 * analytics service is not rebuilt; each call is only logged.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	private static boolean logEnabled = true;
	private static int logLevel = Log.INFO;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void onStartSession(Context context, String apiKey) {
		log("onStartSession " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		log("onEndSession " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId) {
		log("logEvent " + eventId);
	}

	private static void log(String message) {
		if (logEnabled) Log.println(logLevel, "FlurryAgent", message);
	}
}
