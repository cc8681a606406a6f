/*
 * Checks CreatePlaylistActivity. The help overlay shows on the first opening, a tap hides it,
 * later openings keep it hidden, and the help menu item toggles it. Moving a row in the drag-sort
 * list changes the order the player receives.
 */
package com.zalsazo.alentandoriver.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mobeta.android.dslv.DragSortListView;
import com.zalsazo.alentandoriver.R;

import org.junit.Test;

public class PlaylistTest extends AppTestCase {

	@Test
	public void editorHelpsReordersAndPlaysInTheNewOrder() {
		Activity main = launch();
		Intent intent = new Intent(main, CreatePlaylistActivity.class).putExtra("playlistSongs", songs(main));
		Activity editor = start(intent);
		View help = editor.findViewById(R.id.layout_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());
		// A second editor opened with the same intent starts with help hidden, so the dismissal
		// outlives the instance.
		assertEquals(View.GONE, start(intent).findViewById(R.id.layout_help).getVisibility());
		shadowOf(editor).clickMenuItem(R.id.action_playlist_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		shadowOf(editor).clickMenuItem(R.id.action_playlist_help);
		assertEquals(View.GONE, help.getVisibility());

		((DragSortListView) editor.findViewById(R.id.dslv_listview_playlist)).moveItem(0, 2);
		shadowOf(editor).clickMenuItem(R.id.action_playlist_play);
		assertEquals("Cc", text(next(editor), R.id.media_songName));
		assertEquals("Bb", MainActivity.playlistSongs.get(2).getSongTitle());
		assertEquals("Aa", MainActivity.playlistSongs.get(1).getSongTitle());
	}
}
