/*
 * Shows a list of songs, where a tap opens the player and a long press enters a contextual action
 * mode in which taps toggle rows into a selection. The adapter installs itself on the given
 * AdapterView. Long clicks always come here, while plain clicks go to mItemClickListener outside
 * action mode and to this adapter's onItemClick inside it. The selection is a list of row
 * positions, which getView reads to draw a highlight and the action-bar items read to build a
 * playlist or queue downloads. The context must be a SherlockFragmentActivity, because the
 * constructor casts it in order to start the action mode.
 */
package com.zalsazo.alentandoriver.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalsazo.alentandoriver.R;
import com.zalsazo.alentandoriver.activities.CreatePlaylistActivity;
import com.zalsazo.alentandoriver.activities.MainActivity;
import com.zalsazo.alentandoriver.activities.MediaPlayerActivity;
import com.zalsazo.alentandoriver.model.Songs;
import com.zalsazo.alentandoriver.utils.Utils;
import com.zalsazo.alentandoriver.utils.cConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;

public class ListSongsAdapter extends ArrayAdapter<Songs> implements AdapterView.OnItemClickListener, 
																	 AdapterView.OnItemLongClickListener,
																	 ActionMode.Callback{

	Context context;
	/**
	 * This is the same list that backs the ArrayAdapter, and the positions in mSelection index
	 * into it.
	 */
	ArrayList<Songs> listSongs;
	/**
	 * Holds positions in the order they were tapped. A position is never added twice, because
	 * onItemClick removes one that is already present.
	 */
	private ArrayList<Integer> mSelection = new ArrayList<Integer> ();
	private ActionMode mMode;
	private final AdapterView mView;
	private final SherlockFragmentActivity mActivity;

	public ListSongsAdapter (Context ctx, ArrayList<Songs> listSongs, AdapterView list) {
		super(ctx, R.layout.main_content_list_item, listSongs);
		this.listSongs = listSongs;
		this.context = ctx;
		
		mView = list; 
		mView.setOnItemLongClickListener(this);
		// Field initializers run before the constructor body, so mItemClickListener is already set
		// at this point.
		mView.setOnItemClickListener(mItemClickListener);
		mActivity = (SherlockFragmentActivity) ctx;
	}

	static class ViewHolder {
		public TextView songTitle;
		public TextView songDuration;
		public ImageView imgPlay;
		public ImageView imgDownload;
	}

	void setNewSelection(int position) {
		mSelection.add(position);
		notifyDataSetChanged();
	}

	void removeSelection(int position) {
		// The Integer cast selects remove(Object), so the value is removed. With an int argument
		// remove would treat it as an index, and removing position 5 from [5] would throw.
		mSelection.remove((Integer) position);
		notifyDataSetChanged();
	}

	void clearSelection() {
		mSelection = new ArrayList<Integer> ();
		notifyDataSetChanged();
	}

	int getSelectionCount() {
		return mSelection.size();
	}

	@Override
	public View getView(int position, View vw, ViewGroup parent){

		View rowView = vw;

		ViewHolder holder = new ViewHolder();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

		if (rowView == null) {
			rowView = inflater.inflate (R.layout.main_content_list_item, null);

			holder.songTitle = (TextView) rowView.findViewById (R.id.txt_titulo);
			holder.songDuration = (TextView) rowView.findViewById (R.id.txt_duration);

			holder.imgPlay = (ImageView) rowView.findViewById(R.id.img_play);
			
			holder.imgDownload = (ImageView) rowView.findViewById(R.id.img_download);

			rowView.setTag (holder);

		} 
		holder = (ViewHolder) rowView.getTag();

		holder.songTitle.setText (listSongs.get(position).getSongTitle());
		holder.songDuration.setText (listSongs.get(position).getSongDuration());

		// The download icon is hidden once a file for this title exists and shown otherwise; both
		// branches are set because the row may be recycled from another song.
		if(Utils.fileExists(context, listSongs.get(position).getSongTitle())){
			holder.imgDownload.setVisibility(View.INVISIBLE);
		}
		else{
			holder.imgDownload.setVisibility(View.VISIBLE);
		}

		// The highlight is set in both branches because a recycled row may still show the state of
		// the position it last displayed.
		if (mSelection.contains(position)) {
			rowView.findViewById(R.id.patron_rojo).setVisibility(View.VISIBLE);
		} else {
			rowView.findViewById(R.id.patron_rojo).setVisibility(View.INVISIBLE);
		}

		return rowView;
	}


	boolean isChecked(int position) {
		return mSelection.contains(position);
	}

	// Implementar la funcion Multiple Selection

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Entering action mode routes plain clicks to this adapter, so taps toggle the selection
		// instead of opening the player; onDestroyActionMode routes them back.
		mode.getMenuInflater().inflate(R.menu.main_activity_actionbar, menu);
		mView.setOnItemClickListener(this);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the action mode that the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_create_playlist:
			Intent i = new Intent(context, CreatePlaylistActivity.class);
			// The songs are gathered before clearSelection drops the positions, and they keep the
			// order in which they were selected.
			ArrayList<Songs> playlistSongs = new ArrayList<Songs>();
			for (int j = 0; j < mSelection.size(); j++) {
				playlistSongs.add(listSongs.get(mSelection.get(j)));				
			}
			clearSelection();
			// Finishing the mode also runs onDestroyActionMode, which clears the selection again
			// and restores the normal click listener.
			mode.finish();
			// An empty selection shows a warning instead of opening the playlist screen.
			if(playlistSongs.size() > 0){
				i.putExtra("playlistSongs", playlistSongs);
				FlurryAgent.logEvent("CreatePlaylist_Undone");
				context.startActivity(i);
			}
			else{
				Toast warningToast = Toast.makeText(context, "Tenes que seleccionar al menos una canci\u00f3n para continuar.", Toast.LENGTH_SHORT);
				warningToast.getView().setBackgroundResource(R.drawable.round_black);
				warningToast.show();
			}
			return true;
		case R.id.action_create_downloadlist:
			// downloadList skips songs that are already on disk and shows a separate message for
			// each.
			downloadList(mSelection);
			FlurryAgent.logEvent("CreateDownloadList");
			clearSelection();
			mode.finish();
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		clearSelection();
		mView.setOnItemClickListener(mItemClickListener);
		mMode = null;
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// mMode is assigned before onItemClick runs, so the pressed row becomes the first
		// selection instead of opening the player. A long press while the mode is already active
		// returns false and leaves the event unconsumed.
		if (mMode == null) {
			mMode = mActivity.startActionMode(this);
			onItemClick(parent, view, position, id);
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mMode != null) {
			if (isChecked(position)) {
				removeSelection(position);
			} else {
				setNewSelection(position);
			}
			
			// The title is plural only above one: 2 gives "2 seleccionadas", while 1 or 0 gives
			// the singular form.
			if(getSelectionCount() > 1)
				mMode.setTitle(getSelectionCount() + " " + "seleccionadas");
			else
				mMode.setTitle(getSelectionCount() + " " + "seleccionada");
				
		} else if (mItemClickListener != null) {
			mItemClickListener.onItemClick(parent, view, position, id);
		}
	}
	
	
	// Listener if Action Mode Not Activated

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the player with only the tapped song. MainActivity.playlistSongs is emptied
			// and refilled with that song, and the name list passed along holds just its title.
			Intent i = new Intent(context, MediaPlayerActivity.class);
			MediaPlayerActivity.mediaCount++;
			MediaPlayerActivity.mediaplayerID = 0;
			i.putExtra("song", listSongs.get(position));

			MainActivity.playlistSongs.clear();

			MainActivity.playlistSongs.add(listSongs.get(position));
			i.putExtra("playlistNames", new ArrayList<String>(Arrays.asList(listSongs.get(position).getSongTitle())));

			try {
				context.startActivity(i);
			}
			catch(Exception e)
			{
				// A failure to start the player is logged and not rethrown, so the list stays
				// usable.
				Log.i("Start Player Activity", e.getMessage());	        		
			}

		}
	};
	
	//Download Songs from Playlist 
	
	private void downloadList (ArrayList<Integer> lista) {
		// One toast is built here and shown again for each song that is actually queued.
		Toast toast = Toast.makeText(context, "Iniciando la descarga.", Toast.LENGTH_SHORT);
		toast.getView().setBackgroundResource(R.drawable.round_black);
		if (lista.size() >= 1) {
			for (Integer position:lista) {
				if (!Utils.fileExists(context, listSongs.get(position).getSongTitle())) {
					toast.show();
					DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
					Uri uri = Uri.parse(listSongs.get(position).getSongUrl());
					DownloadManager.Request request = new DownloadManager.Request(uri);
					// The file is saved under the song title in the app's external files
					// directory, and that same title is what getView and this method pass to
					// Utils.fileExists.
					request.setDestinationInExternalFilesDir(context, cConstants.EXTERNAL_FILES_DIR, listSongs.get(position).getSongTitle());
					// After the loop, MainActivity.downloadSong holds the last song queued, while
					// downloadCount has grown by one for each song queued.
					MainActivity.downloadSong = listSongs.get(position);
					MainActivity.downloadCount++;
					request.setMimeType("application/octet-stream");                
					// Keeps the download out of the system Downloads app.
					request.setVisibleInDownloadsUi(false);                          	        	
					Utils.updateDownloadTimes(listSongs.get(position).getSongTitle());
					downloadManager.enqueue(request);
				} else {
					Toast.makeText(context, listSongs.get(position).getSongTitle() + " ya fue descargado anteriormente" , Toast.LENGTH_SHORT).show();
				}

			}
		}
		else{
			Toast warningToast = Toast.makeText(context, "Tenes que seleccionar al menos una canci\u00f3n para descargar.", Toast.LENGTH_SHORT);
			warningToast.getView().setBackgroundResource(R.drawable.round_black);
			warningToast.show();
		}
	}
}
