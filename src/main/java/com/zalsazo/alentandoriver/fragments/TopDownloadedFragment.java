package com.zalsazo.alentandoriver.fragments;

import com.zalsazo.alentandoriver.model.Songs;

import java.util.ArrayList;

/**
 * The "toplistSongs" argument, which MainActivity has already sorted by download count.
 */
public class TopDownloadedFragment extends AvailableSongsFragment {

	@Override
	protected ArrayList<Songs> getSongs() {
		return (ArrayList<Songs>) getArguments().getSerializable("toplistSongs");
	}
}
