/*
 * Base for the app's Robolectric tests. Before each test it writes the song catalog to a JSON
 * file, puts that file's path in the parse.server system property, and resets the static state of
 * MainActivity, its download receiver and MediaPlayerActivity so no test leaks into the next. The
 * helpers start screens by following the intents they started, drain the main looper after a tap,
 * press or start, and read back the shown list, rows, toasts, notifications and the action mode.
 */
package com.zalsazo.alentandoriver.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.zalsazo.alentandoriver.R;
import com.zalsazo.alentandoriver.model.Songs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs the app as a device would, on a stand-in Parse server fed from a file each test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Three approved songs whose creation order and download order differ: newest first gives Bb,
	 * Cc, Aa, while by count (9, 5, 1) it gives Bb, Aa, Cc; Dd has the highest count but is
	 * unapproved, and the tests expect it never to appear.
	 */
	static final String SONGS = "{'Songs':["
			+ "{objectId:'a',createdAt:'2015-01-01T00:00:00.000Z',songName:'Aa',songDuration:'1:00',songUrl:'http://localhost/a.mp3',downloadedTimes:5,isApproved:true},"
			+ "{objectId:'b',createdAt:'2015-03-01T00:00:00.000Z',songName:'Bb',songDuration:'2:00',songUrl:'http://localhost/b.mp3',downloadedTimes:9,isApproved:true},"
			+ "{objectId:'c',createdAt:'2015-02-01T00:00:00.000Z',songName:'Cc',songDuration:'3:00',songUrl:'http://localhost/c.mp3',downloadedTimes:1,isApproved:true},"
			+ "{objectId:'d',createdAt:'2015-04-01T00:00:00.000Z',songName:'Dd',songDuration:'4:00',songUrl:'http://localhost/d.mp3',downloadedTimes:20,isApproved:false}]}";

	/**
	 * The file the server reads, placed anew in the app's cache dir by resetApp.
	 */
	File server;

	@Before
	public void resetApp() throws Exception {
		server = new File(RuntimeEnvironment.getApplication().getCacheDir(), "server.json");
		serve(SONGS);
		// These statics live as long as the process, which spans many tests, so each one goes back
		// to its starting value.
		MainActivity.playlistSongs.clear();
		MainActivity.downloadCount = 0;
		MainActivity.downloadSong = null;
		// The receiver's count is private, so reflection clears it; if that field is renamed,
		// getDeclaredField throws in this @Before and every test fails.
		Field received = MainActivity.downloadReceiver.getClass().getDeclaredField("myDownloadCount");
		received.setAccessible(true);
		received.setInt(MainActivity.downloadReceiver, 0);
		// A new player for each test, together with the buffering flag, the playlist index and the
		// openings count at their starting values.
		MediaPlayerActivity.mediaplayer = new MediaPlayer();
		MediaPlayerActivity.isBuffering = true;
		MediaPlayerActivity.mediaplayerID = 0;
		MediaPlayerActivity.mediaCount = 0;
	}

	/**
	 * A test can call this again partway through to change what the next launch fetches, as
	 * LaunchTest does.
	 */
	void serve(String json) throws Exception {
		Files.write(server.toPath(), json.getBytes("UTF-8"));
		System.setProperty("parse.server", server.getPath());
	}

	/** Starts the launcher activity and follows what it starts; returns the last screen. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T launch() {
		// Uses the package's launcher intent, so the test enters through the same first screen a
		// device would.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = start(intent);
		// Follows the chain one screen at a time until a screen starts nothing: normally the
		// splash starts the main screen, which starts none, so the main screen is returned; if the
		// splash starts nothing, the splash is returned.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) activity = start(next);
		return (T) activity;
	}

	static Activity start(Intent intent) {
		try {
			// The class comes from the intent's component, so the intent must name an activity
			// explicitly; an implicit intent has no component and the call throws
			// NullPointerException.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the screen that the activity started last. */
	static Activity next(Activity from) {
		// Takes the started intent off the queue, so a second call for the same start gets null
		// and throws.
		return start(shadowOf(from).getNextStartedActivity());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets a drawer finish sliding: the frame a device would draw after the animation. */
	static void settle(DrawerLayout layout) {
		// The drawer slides on the looper's clock; after one second, computeScroll applies the
		// final position that a draw pass would.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		layout.computeScroll();
		idle();
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** The songs of the shown list, in its order. */
	static ArrayList<Songs> songs(Activity activity) {
		ArrayList<Songs> songs = new ArrayList<Songs>();
		for (int i = 0; i < list(activity).getAdapter().getCount(); i++) songs.add((Songs) list(activity).getAdapter().getItem(i));
		return songs;
	}

	/** Title and duration of each row, as shown. */
	static List<String> rows(Activity activity) {
		ListView list = list(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built new rather than reused, so the text is what the adapter binds
			// for that position, even for rows off screen.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.txt_titulo) + " " + text(row, R.id.txt_duration));
		}
		return rows;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void drawer(Activity main, int position) {
		ListView drawer = (ListView) main.findViewById(R.id.drawer_menu);
		// Positions used by the tests: 0 song list, 1 top downloads, 2 downloaded, 3 player, 4
		// share, 5 rate, 6 about.
		drawer.performItemClick(null, position, position);
		idle();
	}

	static void tap(Activity activity, int position) {
		list(activity).performItemClick(null, position, position);
		idle();
	}

	static void longPress(Activity activity, int position) {
		ListView list = list(activity);
		// Calls the adapter's long-click listener directly; if no listener is set this throws
		// NullPointerException.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		idle();
	}

	/** The song list's open action mode (multi-select). */
	static ActionMode actionMode(Activity activity) throws Exception {
		// Reads the adapter's private mMode field through reflection, so renaming that field
		// breaks this helper.
		Field mode = list(activity).getAdapter().getClass().getDeclaredField("mMode");
		mode.setAccessible(true);
		return (ActionMode) mode.get(list(activity).getAdapter());
	}

	static File downloaded(String title) throws Exception {
		// For Utils.fileExists to find the file, this directory name must equal
		// cConstants.EXTERNAL_FILES_DIR; an empty file is enough because only its existence is
		// checked.
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Alentando a River"), title);
		file.createNewFile();
		return file;
	}

	static Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted with id 0, or null when none was posted, which is what the push
		// tests look for.
		return shadowOf(manager).getNotification(0);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
