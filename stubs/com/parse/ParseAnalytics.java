/*
 * Stand-in for com.parse.ParseAnalytics (see Parse.java): the analytics service is not rebuilt, the
 * call is only logged.
 */
package com.parse;

import android.content.Intent;
import android.util.Log;

public class ParseAnalytics {

	public static void trackAppOpened(Intent intent) {
		Log.i("ParseAnalytics", "trackAppOpened " + intent);
	}
}
