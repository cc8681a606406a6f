/*
 * Lets the user reorder the songs handed in through the "playlistSongs" extra and then play them
 * in that order. onCreate turns the songs into a list of titles that backs both the ArrayAdapter
 * and the drag-sort view, and drops rearrange those titles. Choosing play rebuilds the shared
 * static MainActivity.playlistSongs from the reordered titles and starts MediaPlayerActivity. A
 * help overlay is shown until the user taps it once, and that choice is saved in shared
 * preferences.
 */
package com.zalsazo.alentandoriver.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalsazo.alentandoriver.R;
import com.zalsazo.alentandoriver.model.Songs;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class CreatePlaylistActivity extends SherlockActivity {
	DragSortListView listView;
	ArrayAdapter<String> adapter;
	/**
	 * Song titles in display order. This is the adapter's backing list, and the play action reads
	 * it to learn the chosen order.
	 */
	ArrayList<String> list;
	/**
	 * Songs received from the intent, kept in their received order and used to turn titles back
	 * into Songs objects.
	 */
	ArrayList<Songs> listSongs;
	private RelativeLayout helpLayout;
	private AdView adView;
	private static final String PREFS_NAME = "ZalsazoRiverPreferences";
	private static final String SHOWHELP = "ShowHelpCreatePlaylist";
	
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// A drop at the starting position leaves the order unchanged, so nothing is moved.
			if (from != to) {
				String item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				list.remove(item);
				list.add(to, item);
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			adapter.remove(adapter.getItem(which));
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_playlist);
		
		adView = (AdView)this.findViewById(R.id.adViewPlaylist);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("YOUR_TEST_DEVICE_ID")
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		adView.loadAd(adRequest);
		
		helpLayout = (RelativeLayout) findViewById(R.id.layout_help);
		
		TextView noteText = (TextView) findViewById(R.id.txt_note);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Bilbo-Regular.otf");
		noteText.setTypeface(tf);
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The default is true, so the overlay appears on first launch and stays hidden once the
		// flag has been written as false.
		boolean showHelp = settings.getBoolean(SHOWHELP, true);
		
		helpLayout.setVisibility(showHelp ? View.VISIBLE : View.GONE);
		helpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
				editor.putBoolean(SHOWHELP, false);
				// commit() writes synchronously, so the flag is stored before the overlay is
				// hidden.
				editor.commit();
				v.setVisibility(View.GONE);
			}
		});
		
		// The caller must put a serializable ArrayList<Songs> under "playlistSongs"; the title
		// loop below reads its size.
		listSongs = (ArrayList<Songs>) getIntent().getSerializableExtra("playlistSongs");
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		listView = (DragSortListView) findViewById(R.id.dslv_listview_playlist);
		list = new ArrayList<String>();
		// Titles are copied in the order received, so the list starts in the same order as
		// listSongs.
		for(int i=0; i<listSongs.size();i++) list.add(listSongs.get(i).getSongTitle()); 
		adapter = new ArrayAdapter<String>(this, R.layout.main_playlist_item, R.id.txt_playlist_item, list);
		listView.setAdapter(adapter);

		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);

		// Drags start when the handle image is dragged, with sorting on and swipe removal off. The
		// controller must be both the float view manager and the touch listener for drags to reach
		// it.
		DragSortController controller = new DragSortController(listView);
		controller.setDragHandleId(R.id.img_playlist_item);
		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);
		controller.setDragInitMode(DragSortController.ON_DRAG);
		
		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.create_playlist_actionbar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_playlist_play:
			Intent i = new Intent(this, MediaPlayerActivity.class);
			// The shared playlist is emptied first so the new order replaces its previous contents
			// instead of being appended to them.
			MainActivity.playlistSongs.clear();
			// For each title in on-screen order, the first song in listSongs whose title compares
			// equal with == is appended, so playlistSongs follows the user's arrangement.
			for(String name : list){
				for(Songs song : listSongs){
					if(name == song.getSongTitle()){
						MainActivity.playlistSongs.add(song);
						break;
					}
				}
			}
			// mediaCount is incremented and mediaplayerID set to 0 before the player starts, so it
			// sees the updated values when it opens.
			MediaPlayerActivity.mediaCount++;
			MediaPlayerActivity.mediaplayerID = 0;
			FlurryAgent.logEvent("CreatePlaylist_Done");
			startActivity(i);
			break;
		case R.id.action_playlist_help:
			// The help item only toggles the overlay; unlike tapping the overlay, it does not
			// change the stored preference.
			if(helpLayout.getVisibility() == View.VISIBLE)
				helpLayout.setVisibility(View.GONE);
			else
				helpLayout.setVisibility(View.VISIBLE);
				break;
		default:
			break;
		}
		return true;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Flurry
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// Analytics sessions begin in onStart and end in onStop, so they cover the time the screen
		// is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Flurry
		FlurryAgent.onEndSession(this);
		EasyTracker.getInstance(this).activityStop(this);
	}
}
