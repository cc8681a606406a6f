package com.zalsazo.alentandoriver;

import android.app.Application;

import com.parse.Parse;
import com.zalsazo.alentandoriver.utils.cConstants;

/**
 * Sets up Parse before any screen runs: the local datastore that Splashscreen pins the songs to,
 * then the keys of the app's Parse server.
 */
public class RiverApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.enableLocalDatastore(this);
		Parse.initialize(this, cConstants.PARSE_APP_ID, cConstants.PARSE_CLIENT_KEY);
	}
}
