/*
 * Robolectric tests of the song list's multi-select action mode, which either builds a playlist or
 * queues downloads, and of the notifications raised when those downloads finish. Each test drives
 * the activity through AppTestCase helpers, then checks the started intent, the shadow
 * DownloadManager, the server JSON file or the posted notification. Downloads and notifications
 * are checked only after idle() or complete() has run pending main-looper work.
 */
package com.zalsazo.alentandoriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalsazo.alentandoriver.R;
import com.zalsazo.alentandoriver.model.Songs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SongListTest extends AppTestCase {

	@Test
	public void multiSelectBuildsAPlaylistInTapOrder() throws Exception {
		Activity main = launch();
		// Three rows are selected, then tapping row 1 again deselects it, so the title falls from
		// 3 to 2 and the playlist extra holds two songs.
		longPress(main, 2);
		tap(main, 0);
		tap(main, 1);
		assertEquals("3 seleccionadas", actionMode(main).getTitle());
		tap(main, 1);
		assertEquals("2 seleccionadas", actionMode(main).getTitle());
		actionMode(main).getMenu().performIdentifierAction(R.id.action_create_playlist, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CreatePlaylistActivity.class.getName(), intent.getComponent().getClassName());
		List<Songs> playlist = (List<Songs>) intent.getSerializableExtra("playlistSongs");
		assertEquals("Aa", playlist.get(0).getSongTitle());
		assertEquals("Bb", playlist.get(1).getSongTitle());
		assertEquals(2, playlist.size());

		// Tapping the only long-pressed row deselects it, leaving zero, so the action starts no
		// activity and shows a toast instead.
		longPress(main, 0);
		tap(main, 0);
		assertEquals("0 seleccionada", actionMode(main).getTitle());
		actionMode(main).getMenu().performIdentifierAction(R.id.action_create_playlist, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(toast().startsWith("Tenes que seleccionar al menos una canci"));
	}

	@Test
	public void downloadListQueuesNewSongsAndCountsThem() throws Exception {
		Activity main = launch();
		// Cc is marked as already downloaded, so of the three selected rows only two produce
		// DownloadManager requests, and Cc gets a toast.
		downloaded("Cc");
		longPress(main, 0);
		tap(main, 1);
		tap(main, 2);
		actionMode(main).getMenu().performIdentifierAction(R.id.action_create_downloadlist, 0);
		// Pending main-thread work, such as ParseQuery callbacks posted to the main looper, must
		// run before the requests and counters are checked.
		idle();
		assertTrue(ShadowToast.showedToast("Cc ya fue descargado anteriormente"));
		ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(2, downloads.getRequestCount());
		assertEquals("http://localhost/b.mp3", shadowOf(downloads.getRequest(0)).getUri().toString());
		assertTrue(shadowOf(downloads.getRequest(1)).getDestination().getPath().endsWith("/Alentando a River/Aa"));
		// Whitespace is stripped because ParseObject writes indented JSON.
		String rows = new String(java.nio.file.Files.readAllBytes(server.toPath())).replaceAll("\\s", "");
		assertTrue(rows.contains("\"downloadedTimes\":10") && rows.contains("\"downloadedTimes\":6"));
		// The trailing comma keeps this from matching a count such as 10.
		assertTrue(rows.contains("\"downloadedTimes\":1,"));

		longPress(main, 0);
		tap(main, 0);
		actionMode(main).getMenu().performIdentifierAction(R.id.action_create_downloadlist, 0);
		assertTrue(toast().startsWith("Tenes que seleccionar al menos una canci"));
	}

	@Test
	public void finishedDownloadsNotifyOneSongOrTheBatch() throws Exception {
		Activity main = launch();
		Activity player = PlayerTest.playlist(main);
		PlayerTest.click(player, R.id.img_nextsong_button);
		PlayerTest.buffer();
		PlayerTest.click(player, R.id.img_play_button);
		// Only one row is selected, so a single completion yields a notification naming that song,
		// which opens the player on it.
		longPress(main, 1);
		actionMode(main).getMenu().performIdentifierAction(R.id.action_create_downloadlist, 0);
		complete();
		Notification single = notification();
		assertEquals("La descarga de Cc ha finalizado!", single.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(single.contentIntent).getSavedIntent();
		assertEquals(MediaPlayerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Cc", text(start(open), R.id.media_songName));
		PlayerTest.buffer();
		assertTrue(MediaPlayerActivity.mediaplayer.isPlaying());

		main = launch();
		longPress(main, 0);
		tap(main, 2);
		actionMode(main).getMenu().performIdentifierAction(R.id.action_create_downloadlist, 0);
		((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		complete();
		assertNull(notification());
		complete();
		Notification batch = notification();
		assertEquals("La descarga de los temas ha finalizado.", batch.extras.getString(Notification.EXTRA_TEXT));
		open = shadowOf(batch.contentIntent).getSavedIntent();
		assertTrue(open.getBooleanExtra("notification", false));
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}

	/**
	 * Sends the completion broadcast and idles so the app's receiver runs before the caller
	 * asserts.
	 */
	static void complete() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle();
	}
}
