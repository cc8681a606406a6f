/*
 * Hosts the app's main screen: a navigation drawer whose entries swap fragments into main_frame,
 * start the player, share the app or open the store page. The song list arrives as an intent extra
 * from the splash screen. When that extra is absent, the list is read synchronously from the Parse
 * local datastore, and a sorted copy feeds the top-downloads view. Shared static state links this
 * screen to others: CreatePlaylistActivity fills playlistSongs, and downloadCount and downloadSong
 * drive the static downloadReceiver, which posts a completion notification through doNotification.
 */
package com.zalsazo.alentandoriver.activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zalsazo.alentandoriver.R;
import com.zalsazo.alentandoriver.adapter.ListMainDrawerAdapter;
import com.zalsazo.alentandoriver.fragments.AboutFragment;
import com.zalsazo.alentandoriver.fragments.AvailableSongsFragment;
import com.zalsazo.alentandoriver.fragments.DownloadedSongsFragment;
import com.zalsazo.alentandoriver.fragments.TopDownloadedFragment;
import com.zalsazo.alentandoriver.model.Songs;
import com.zalsazo.alentandoriver.utils.cConstants;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends SherlockFragmentActivity {

	private ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ListMainDrawerAdapter drawerAdapter;
	private ArrayList<Songs> listSongs;
	/**
	 * Sorted copy of listSongs for the top-downloads fragment, ordered by the natural ordering of
	 * Songs.
	 */
	private ArrayList<Songs> toplistSongs = new ArrayList<Songs>();
	/**
	 * Number of downloads in the current batch. downloadReceiver reads it, and it is reset to 0
	 * whenever a notification is posted.
	 */
	public static int downloadCount = 0;
	public static ArrayList<Songs> playlistSongs = new ArrayList<Songs>();
	public static Songs downloadSong;

	/**
	 * Drawer labels. A position in this array is the same number the click handler switches on,
	 * and action-bar titles are taken from it by index.
	 */
	private final String[] menuOptions = {"Canciones disponibles", "Top de canciones descargadas", "Tus canciones descargadas","Reproductor", "Compartir", "Calificar", "Acerca de"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		listSongs = (ArrayList<Songs>) getIntent().getSerializableExtra("listSongs");
		// A launch without the extra, for example from a push notification opening MainActivity,
		// loads songs from the local datastore instead; getSongs leaves listSongs non-null on both
		// success and failure.
		if(listSongs == null) this.getSongs();
		toplistSongs.addAll(listSongs);
		// Collections.sort relies on Songs being Comparable, so the resulting order comes from its
		// compareTo.
		Collections.sort(toplistSongs);

		Bundle bundle = new Bundle();
		bundle.putSerializable("listSongs", listSongs);
		
		// doNotification sets this extra on the intent it builds, so tapping the notification for
		// a batch of downloads lands on the downloaded-songs view.
		if(getIntent().getBooleanExtra("notification", false)){
			//Abierta desde la notificacion: mostrar las canciones descargadas.
			getSupportActionBar().setTitle(menuOptions[2]);
			bundle.putSerializable("listSongs", listSongs);
			
			DownloadedSongsFragment downloadedSongsFragment = new DownloadedSongsFragment();
			downloadedSongsFragment.setArguments(bundle);
			FragmentTransaction fragTransactionDownloadedSongs = getSupportFragmentManager().beginTransaction();
			fragTransactionDownloadedSongs.replace(R.id.main_frame, downloadedSongsFragment);
			fragTransactionDownloadedSongs.commit();
		}
		else{
			//En otro caso muestro el fragment de las canciones disponibles.
			AvailableSongsFragment availableSongFragment = new AvailableSongsFragment();
			availableSongFragment.setArguments(bundle);
			FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
			fragTransaction.replace(R.id.main_frame, availableSongFragment);
			fragTransaction.commit();
		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.drawer_menu);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_navigation_drawer, R.string.app_name, R.string.app_name) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		drawerLayout.setDrawerListener(drawerToggle);

		drawerAdapter = new ListMainDrawerAdapter(this, menuOptions);
		drawerList.setAdapter(drawerAdapter);

		drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				drawerLayout.closeDrawer(drawerList);

				// Positions match menuOptions: 0, 1, 2 and 6 replace the fragment in main_frame
				// and set the action-bar title, 3 opens the player, 4 shares and 5 opens the store
				// page.
				switch(position){
				case 0: //Canciones Disponibles
					getSupportActionBar().setTitle(menuOptions[position]);
					bundle.putSerializable("listSongs", listSongs);
					AvailableSongsFragment availableSongFragment = new AvailableSongsFragment();
					availableSongFragment.setArguments(bundle);
					FragmentTransaction fragTransactionAvailableSong = getSupportFragmentManager().beginTransaction();
					fragTransactionAvailableSong.replace(R.id.main_frame, availableSongFragment);
					fragTransactionAvailableSong.commit();
					break;
				case 4: //COMPARTIR
					shareIt();
					break;
				case 1: //Top de descargas
					getSupportActionBar().setTitle(menuOptions[position]);
					bundle.putSerializable("toplistSongs", toplistSongs);
					TopDownloadedFragment topDownloadedFragment = new TopDownloadedFragment();
					topDownloadedFragment.setArguments(bundle);
					FragmentTransaction fragTransactionTopDownloaded = getSupportFragmentManager().beginTransaction();
					fragTransactionTopDownloaded.replace(R.id.main_frame, topDownloadedFragment);
					fragTransactionTopDownloaded.commit();
					break;
				case 2: //Canciones descargadas
					getSupportActionBar().setTitle(menuOptions[position]);
					bundle.putSerializable("listSongs", listSongs);
					DownloadedSongsFragment downloadedSongsFragment = new DownloadedSongsFragment();
					downloadedSongsFragment.setArguments(bundle);
					FragmentTransaction fragTransactionDownloadedSongs = getSupportFragmentManager().beginTransaction();
					fragTransactionDownloadedSongs.replace(R.id.main_frame, downloadedSongsFragment);
					fragTransactionDownloadedSongs.commit();
					break;
				case 5: //CALIFICAR APP                                          
					// The market: scheme needs a store app to handle it; if starting the activity
					// throws, a toast is shown instead.
					Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));                     
					try{                                                                                         
						startActivity(resultIntent);                                                         
					} catch (Exception e) {                                                                      
						Log.i("Rate App", "Error al abrir el market para calificar app.");                            
						Toast.makeText(MainActivity.this, "Parece que hubo un problema. Intentelo más tarde", Toast.LENGTH_SHORT).show();      
					}
					break;
				case 6: // Acerca de
					getSupportActionBar().setTitle(menuOptions[position]);
					AboutFragment aboutFragment = new AboutFragment();
					FragmentTransaction fragTransactionAbout = getSupportFragmentManager().beginTransaction();
					fragTransactionAbout.replace(R.id.main_frame, aboutFragment);
					fragTransactionAbout.commit();
					break;
				case 3: //REPRODUCTOR
					Intent i = new Intent(getApplicationContext(), MediaPlayerActivity.class);
					i.putExtra("isFromDrawer", true);
					startActivity(i);
					break;
				}
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState runs after the activity state is restored so the drawer indicator matches
		// whether the drawer is open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can refresh its indicator after a rotation or other
		// configuration change.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens or closes the drawer directly, depending on whether it is
		// currently open.
		if (item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerOpen(drawerList))
				drawerLayout.closeDrawer(drawerList);
			else
				drawerLayout.openDrawer(drawerList);
		}
		return super.onOptionsItemSelected(item);
	}


	//Notification
	public static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		// Counts completion broadcasts for a batch. It lives in the static receiver, so it is
		// shared by every MainActivity instance.
		private int myDownloadCount = 0;
		@Override
		public void onReceive(Context context, Intent intent) {   
			// A single download posts its notification on the first broadcast, naming
			// downloadSong. A batch waits until the count reaches downloadCount: with
			// downloadCount 3, the first two broadcasts raise myDownloadCount to 1 and 2, and the
			// third reaches 3, posts one notification and resets both counters to 0.
			if (downloadCount == 1)
				doNotification(context, downloadSong.getSongTitle(), false);
			else{
				if(++myDownloadCount == downloadCount){
					doNotification(context, "", true);
					myDownloadCount = 0;
					downloadCount = 0;
				}
			}
		}
	};



	/**
	 * Builds and posts the download-finished notification. A single download opens
	 * MediaPlayerActivity, while a batch opens MainActivity on the downloaded-songs view through
	 * the "notification" extra.
	 */
	private static void doNotification(Context context, String fileName, boolean isMultipleDownload) {
		String mainDescription;
		Intent resultIntent;

		if(!isMultipleDownload){
			mainDescription = "La descarga de " + fileName + " ha finalizado!";
			resultIntent = new Intent(context, MediaPlayerActivity.class);
		}
		else{
			mainDescription = "La descarga de los temas ha finalizado.";
			resultIntent = new Intent(context, MainActivity.class);
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle("Descarga Finalizada")
		.setContentText(mainDescription);

		resultIntent.putExtra("notification", true);
		// The new-task flag lets the activity start from the non-activity context the receiver
		// passes in.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The stack builder object will contain an artificial back stack for the started Activity. This ensures that navigating backward from the Activity leads out of your app to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap uses the target of the latest notification.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setAutoCancel(true);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Clearing the batch count here also ends a single-download batch, because that path in
		// downloadReceiver does not reset downloadCount itself.
		downloadCount = 0;
		// The fixed id 0 makes each new notification replace the previous one instead of stacking.
		mNotificationManager.notify(0, mBuilder.build());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void shareIt() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, cConstants.SHARE_TITLE);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, cConstants.SHARE_MSG);
		// createChooser shows the app picker every time rather than falling back to a default
		// share target.
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Flurry
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// As in the other screens, the Flurry and EasyTracker sessions span onStart to onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Flurry
		FlurryAgent.onEndSession(this);
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Runs find() synchronously on the calling thread. On ParseException, listSongs is empty.
	 */
	private void getSongs(){
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Songs");
		query.orderByDescending("createdAt");
		// Only locally pinned objects are read. Splashscreen pins the approved songs after each
		// successful server query, so this returns the list from the last such fetch.
		query.fromLocalDatastore();
		try {
			List<ParseObject> parseSongs = query.find();
			this.listSongs = Songs.parseObject(parseSongs);
		} catch (ParseException e1) {
			e1.printStackTrace();
			Log.d("Mensajes", "Error: " + e1.getMessage());
			this.listSongs = new ArrayList<Songs>();
		}
	}
}
