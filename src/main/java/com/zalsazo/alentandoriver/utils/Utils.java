package com.zalsazo.alentandoriver.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.File;
import java.util.List;

public class Utils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * A downloaded song is the file named by its title in the external files dir that the player
	 * and the download requests use.
	 */
	public static boolean fileExists(Context context, String songTitle) {
		return new File(context.getExternalFilesDir(cConstants.EXTERNAL_FILES_DIR), songTitle).exists();
	}

	/**
	 * Raises by one, in the background, the server's download count of the song with that title.
	 */
	public static void updateDownloadTimes(String songTitle) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Songs");
		query.whereEqualTo("songName", songTitle);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> parseSongs, ParseException e) {
				if (e == null) {
					for (ParseObject psong : parseSongs) {
						psong.increment("downloadedTimes");
						psong.saveInBackground();
					}
				}
			}
		});
	}
}
