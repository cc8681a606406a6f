/*
 * Shows a progress screen while loading the song list, then hands the list to MainActivity and
 * closes. With a network connection, it fetches approved songs from Parse in the background,
 * replaces the locally pinned copy with the result and passes it on. Without a connection,
 * localQuery reads that pinned copy instead. On a failed query, either path shows a toast and
 * stays on this screen.
 */
package com.zalsazo.alentandoriver.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalsazo.alentandoriver.R;
import com.zalsazo.alentandoriver.model.Songs;
import com.zalsazo.alentandoriver.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.PushService;

import java.util.ArrayList;
import java.util.List;

public class Splashscreen extends Activity {
	
	ArrayList<Songs> listSongs;
	ProgressBar progressBar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		
		// Enable Push Notifications
		ParseAnalytics.trackAppOpened(getIntent());
	    PushService.subscribe(this, "Todos", MainActivity.class);
	    
	    progressBar = (ProgressBar) findViewById(R.id.Splash_progressBar);
	    
		if(Utils.isNetworkAvailable(this)){
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Songs");
			query.orderByDescending("createdAt");
			// Only songs flagged isApproved are fetched, newest first; these are the ones later
			// pinned and read offline.
			query.whereEqualTo("isApproved", true);
			
			progressBar.setVisibility(View.VISIBLE);
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> parseSongs, ParseException e) {
					
					try {
						// Old pins are cleared before the fresh result is pinned, so songs removed
						// or unapproved on the server do not remain in the local copy. A failed
						// query keeps them for offline launches.
						if (e == null) ParseObject.unpinAll();
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					
					if (e == null) {
						try {
							ParseObject.pinAll(parseSongs);
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						
						// The list travels to MainActivity as a serializable extra, so every Songs
						// object in it must be serializable.
						listSongs = Songs.parseObject(parseSongs);
						Intent i = new Intent(Splashscreen.this, MainActivity.class);
						i.putExtra("listSongs", listSongs);
						progressBar.setVisibility(View.GONE);
						// Finishing before startActivity keeps the splash out of the back stack; a
						// finishing activity can still launch the next one.
						Splashscreen.this.finish();
						startActivity(i);
					}
					else {
						// The spinner stays visible and no activity starts, so the user remains on
						// the splash screen.
						Toast.makeText(Splashscreen.this, "Parece que un Bostero amargo esta jodiendo tu servicio de internet. Intenta luego cuando se despeje su pecho frío.", Toast.LENGTH_LONG).show();
						Log.d("Mensajes", "Error: " + e.getMessage());
					}
				}
			});

		}
		else{
			this.localQuery();
		}
		
	}
	
	private void localQuery(){
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Songs");
		query.orderByDescending("createdAt");
		// Reads what the last successful online launch pinned, still newest first, so offline
		// launches show that earlier list.
		query.fromLocalDatastore();
		
		progressBar.setVisibility(View.VISIBLE);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> parseSongs, ParseException e) {
				if (e == null) {
					listSongs = Songs.parseObject(parseSongs);
					
					Intent i = new Intent(Splashscreen.this, MainActivity.class);
					i.putExtra("listSongs", listSongs);
					progressBar.setVisibility(View.GONE);
					Splashscreen.this.finish();
					startActivity(i);
				}
				else {
					Toast.makeText(Splashscreen.this, "Parece que hay un inconveniente. Intente más tarde.", Toast.LENGTH_LONG).show();
					Log.d("Mensajes", "Error: " + e.getMessage());
				}
			}
		});
	}
}
