package com.zalsazo.alentandoriver;

import android.app.Application;
import android.app.DownloadManager;
import android.content.IntentFilter;

import com.parse.Parse;
import com.zalsazo.alentandoriver.activities.MainActivity;
import com.zalsazo.alentandoriver.utils.cConstants;

/**
 * Sets up Parse before any screen runs (the local datastore that Splashscreen pins the songs to,
 * then the keys of the app's Parse server) and the receiver of finished downloads.
 */
public class RiverApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.enableLocalDatastore(this);
		Parse.initialize(this, cConstants.PARSE_APP_ID, cConstants.PARSE_CLIENT_KEY);
		// Registered once for the whole process: a receiver registered again per download would
		// get each completion once per registration, and count it that many times.
		registerReceiver(MainActivity.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
}
