/*
 * Stand-in for the Parse Android SDK (com.parse), which can't be had with the members this app
 * calls; its hosted server is gone too. Only the members the app calls are here. The "server" is a
 * JSON file named by the system property parse.server, and the local datastore a file in the app's
 * files dir; see ParseObject.
 */
package com.parse;

import android.content.Context;

public class Parse {

	static Context context;

	/** Keeps the context whose files dir holds the pinned objects. */
	public static void enableLocalDatastore(Context context) {
		Parse.context = context;
	}

	public static void initialize(Context context, String applicationId, String clientKey) {
		if (Parse.context == null) Parse.context = context;
	}
}
