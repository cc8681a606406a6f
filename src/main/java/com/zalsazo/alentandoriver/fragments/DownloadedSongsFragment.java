/*
 * Narrows the parent's song list to the songs whose file, named by title, exists in the external
 * files dir, and the inherited adapter shows only those.
 */
package com.zalsazo.alentandoriver.fragments;

import com.zalsazo.alentandoriver.model.Songs;
import com.zalsazo.alentandoriver.utils.Utils;

import java.util.ArrayList;

/**
 * The songs of "listSongs" whose download exists.
 */
public class DownloadedSongsFragment extends AvailableSongsFragment {

	@Override
	protected ArrayList<Songs> getSongs() {
		ArrayList<Songs> downloaded = new ArrayList<Songs>();
		for (Songs song : super.getSongs()) {
			// Checked only when the adapter is built, so a download that finishes later shows up
			// only after the list is rebuilt.
			if (Utils.fileExists(getActivity(), song.getSongTitle())) downloaded.add(song);
		}
		return downloaded;
	}
}
