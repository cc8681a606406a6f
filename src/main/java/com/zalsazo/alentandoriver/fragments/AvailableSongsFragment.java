package com.zalsazo.alentandoriver.fragments;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListFragment;
import com.zalsazo.alentandoriver.adapter.ListSongsAdapter;
import com.zalsazo.alentandoriver.model.Songs;

import java.util.ArrayList;

/**
 * One row a song of the "listSongs" argument; the adapter brings tap-to-play, multi-select,
 * playlist and download.
 */
public class AvailableSongsFragment extends SherlockListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ListSongsAdapter(getActivity(), getSongs(), getListView()));
	}

	protected ArrayList<Songs> getSongs() {
		return (ArrayList<Songs>) getArguments().getSerializable("listSongs");
	}
}
