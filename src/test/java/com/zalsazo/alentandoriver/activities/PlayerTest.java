/*
 * Plays songs through MediaPlayerActivity on the DeviceMediaPlayer shadow, where each source
 * buffers for one second and plays for three minutes, so buffer() acts as the prepare step and a
 * three-minute idle as a song's end. The tests cover streaming versus playing a local file, the
 * controls and the queue drawer over MainActivity.playlistSongs, download requests, setting a
 * downloaded song as ringtone through a media store backed by SQLite, and reaching the list on
 * leaving. They read the static mediaplayer and mediaplayerID directly, since the screen keeps its
 * player state there.
 */
package com.zalsazo.alentandoriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalsazo.alentandoriver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

public class PlayerTest extends AppTestCase {

	/** Opens the player on the song of that row, as a tap does. */
	static Activity play(Activity main, int row) {
		// The tap queues the player's intent, and next() opens it.
		tap(main, row);
		return next(main);
	}

	static void buffer() {
		// One second is the buffering time DeviceMediaPlayer gives each source, so after this idle
		// the player has been prepared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void click(Activity player, int id) {
		player.findViewById(id).performClick();
		idle();
	}

	static int icon(Activity player) {
		ImageView play = (ImageView) player.findViewById(R.id.img_play_button);
		// The resource id the play button's drawable was created from tells pause (playing) from
		// play (paused or stopped).
		return shadowOf(play.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tappedSongBuffersThenPlaysFromItsFileOrUrl() throws Exception {
		Activity main = launch();
		File file = downloaded("Cc");
		// Row 0 is Bb, which has no file, so it streams from its URL with the note shown; row 1 is
		// Cc, whose file exists, so the source is the file path and the note is hidden.
		Activity player = play(main, 0);
		assertEquals(View.VISIBLE, player.findViewById(R.id.media_progressBar).getVisibility());
		buffer();
		assertTrue(MediaPlayerActivity.mediaplayer.isPlaying());
		assertEquals(R.drawable.ic_media_pause, icon(player));
		assertEquals("Bb", text(player, R.id.media_songName));
		assertEquals("2:00", text(player, R.id.media_songDuration));
		assertEquals(View.VISIBLE, player.findViewById(R.id.media_Note).getVisibility());
		assertEquals(DataSource.toDataSource("http://localhost/b.mp3"), shadowOf(MediaPlayerActivity.mediaplayer).getDataSource());

		player = play(main, 1);
		assertEquals(View.INVISIBLE, player.findViewById(R.id.media_Note).getVisibility());
		assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(MediaPlayerActivity.mediaplayer).getDataSource());
	}

	static Activity playlist(Activity main) {
		// Fills the shared static playlist with the shown songs Bb, Cc, Aa and opens the player
		// without a song, so it starts at the first entry.
		MainActivity.playlistSongs.addAll(songs(main));
		Activity player = start(new Intent(main, MediaPlayerActivity.class));
		buffer();
		return player;
	}

	@Test
	public void controlsPauseStopAndMoveThroughThePlaylist() {
		Activity player = playlist(launch());
		// On a prepared player, play toggles pause and resume; after stop, play has to prepare
		// again, hence the extra buffer().
		click(player, R.id.img_play_button);
		assertFalse(MediaPlayerActivity.mediaplayer.isPlaying());
		assertEquals(R.drawable.ic_media_play, icon(player));
		click(player, R.id.img_play_button);
		assertTrue(MediaPlayerActivity.mediaplayer.isPlaying());
		click(player, R.id.img_stop_button);
		assertFalse(MediaPlayerActivity.mediaplayer.isPlaying());
		click(player, R.id.img_play_button);
		buffer();
		assertTrue(MediaPlayerActivity.mediaplayer.isPlaying());
		click(player, R.id.img_nextsong_button);
		assertEquals("Cc", text(player, R.id.media_songName));
		buffer();
		click(player, R.id.img_play_button);
		// Cc is paused, then previous moves to Bb and plays it after buffering, so moving through
		// the list starts playback even from a pause.
		click(player, R.id.img_previoussong_button);
		assertEquals("Bb", text(player, R.id.media_songName));
		buffer();
		assertTrue(MediaPlayerActivity.mediaplayer.isPlaying());

		DrawerLayout queue = (DrawerLayout) player.findViewById(R.id.media_drawer_layout);
		View menu = player.findViewById(R.id.media_drawer_menu);
		shadowOf(player).clickMenuItem(R.id.action_playlist_queue);
		settle(queue);
		assertTrue(queue.isDrawerOpen(menu));
		((ListView) menu).performItemClick(null, 1, 1);
		settle(queue);
		assertFalse(queue.isDrawerOpen(menu));
		assertEquals("Cc", text(player, R.id.media_songName));
		buffer();
		// Three minutes is each source's length, so this idle ends Cc and completion moves on to
		// Aa.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertEquals("Aa", text(player, R.id.media_songName));
		buffer();
		assertTrue(MediaPlayerActivity.mediaplayer.isPlaying());
	}

	@Test
	public void playerStaysWithinThePlaylist() {
		Activity player = playlist(launch());
		// There is no wraparound: previous at the first entry stays on Bb, next at the last stays
		// on Aa, and completion there leaves mediaplayerID at 2, the last index.
		click(player, R.id.img_previoussong_button);
		assertEquals("Bb", text(player, R.id.media_songName));
		click(player, R.id.img_nextsong_button);
		click(player, R.id.img_nextsong_button);
		click(player, R.id.img_nextsong_button);
		assertEquals("Aa", text(player, R.id.media_songName));
		buffer();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertEquals(2, MediaPlayerActivity.mediaplayerID);
		click(player, R.id.img_previoussong_button);
		assertEquals("Cc", text(player, R.id.media_songName));
	}

	@Test
	public void songStreamedAfterADownloadedOneShowsTheNoteAndSetsNoRingtone() throws Exception {
		Activity main = launch();
		// Bb has a file and Cc does not, so the note is hidden for Bb and shown once completion
		// moves to the streamed Cc, where the ringtone item only shows a toast.
		downloaded("Bb");
		Activity player = playlist(main);
		assertEquals(View.INVISIBLE, player.findViewById(R.id.media_Note).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertEquals("Cc", text(player, R.id.media_songName));
		assertEquals(View.VISIBLE, player.findViewById(R.id.media_Note).getVisibility());
		shadowOf(player).clickMenuItem(R.id.action_asCallRingtone);
		assertEquals("Esta opción solo funciona con canciones descargadas", toast());
	}

	@Test
	public void downloadButtonQueuesTheSongOnce() throws Exception {
		Activity player = play(launch(), 0);
		View button = player.findViewById(R.id.img_download_button);
		Rect shown = new Rect();
		// The button must be fully on screen: its visible rect must be as wide as the button.
		assertTrue(button.getGlobalVisibleRect(shown) && shown.width() == button.getWidth());
		click(player, R.id.img_download_button);
		DownloadManager downloads = (DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE);
		// The shadow DownloadManager only counts requests and writes no file, so the test creates
		// Bb's file itself; the second click must then queue nothing.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals("Iniciando la descarga.", toast());
		downloaded("Bb");
		click(player, R.id.img_download_button);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals("La canción ya se encuentra en sus Canciones Descargadas", toast());
	}

	@Test
	public void downloadedSongBecomesTheRingtone() throws Exception {
		Activity main = launch();
		File file = downloaded("Cc");
		// Registers the provider below under the media authority, so the app's media store inserts
		// land in its table.
		Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
		Activity player = play(main, 1);
		shadowOf(player).clickMenuItem(R.id.action_asCallRingtone);
		// The ringtone setting holds the row's content URI; the query requires that row to have
		// is_ringtone set and the URI's id, and its _data must be the file's absolute path.
		Uri ringtone = Uri.parse(Settings.System.getString(player.getContentResolver(), Settings.System.RINGTONE));
		Cursor row = player.getContentResolver().query(ringtone, null, "is_ringtone AND _id = ?", new String[] {ringtone.getLastPathSegment()}, null);
		assertTrue(row.moveToFirst());
		assertEquals(file.getAbsolutePath(), row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
		assertEquals("Ringtone Cambiado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Row 0 is Bb, which has no file, so the alarm item only shows a toast.
		player = play(main, 0);
		shadowOf(player).clickMenuItem(R.id.action_asAlarmRingtone);
		assertEquals("Esta opción solo funciona con canciones descargadas", toast());
	}

	@Test
	public void leavingThePlayerOpensTheLocalSongList() {
		Activity main = launch();
		Activity player = play(main, 2);
		// Back and home each lead to a screen listing the three approved songs, and home also
		// finishes the player.
		player.onBackPressed();
		assertEquals(3, rows(next(player)).size());
		player = play(main, 2);
		shadowOf(player).clickMenuItem(android.R.id.home);
		assertTrue(player.isFinishing());
		assertEquals(3, rows(next(player)).size());
	}

	/** Host setting: the media store of the devices this app targets, which takes a file's path. */
	public static class DeviceMediaStore extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) makes an in-memory database, so each provider instance
		 * starts empty.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The untyped columns take any value; an insert naming a column not listed here makes
			// db.insert return -1, giving a URI that ends in -1.
			db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data, title, mime_type, _size, artist, is_ringtone, is_notification, is_alarm)");
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id becomes the URI's last segment, which getType and the test read back.
			return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("audio", selection, args);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri is ignored, and every query goes to the one audio table.
			return db.query("audio", projection, selection, args, null, null, order);
		}

		@Override
		public String getType(Uri uri) {
			return DatabaseUtils.stringForQuery(db, "SELECT mime_type FROM audio WHERE _id = ?", new String[] {uri.getLastPathSegment()});
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates change nothing and report zero rows.
			return 0;
		}
	}
}
