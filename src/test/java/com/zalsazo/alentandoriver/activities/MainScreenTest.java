/*
 * Drives MainActivity's drawer: the top-downloads list sorted by count, the downloaded list built
 * from files on disk or opened from a download notification, the about text, the share and rate
 * intents, the empty player, and the home button that opens and closes the drawer. Each test
 * starts from launch(), with the four-song catalog from AppTestCase.
 */
package com.zalsazo.alentandoriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsazo.alentandoriver.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class MainScreenTest extends AppTestCase {

	@Test
	public void topDownloadsOrderByCountAndLeaveTheListAlone() {
		Activity main = launch();
		drawer(main, 1);
		assertEquals("Top de canciones descargadas", main.getActionBar().getTitle());
		// Ordered by count (Bb 9, Aa 5, Cc 1); going back to position 0 must give date order
		// again, so sorting the top list must not reorder the list that the first entry shows.
		assertEquals(Arrays.asList("Bb 2:00", "Aa 1:00", "Cc 3:00"), rows(main));
		drawer(main, 0);
		assertEquals(Arrays.asList("Bb 2:00", "Cc 3:00", "Aa 1:00"), rows(main));
	}

	@Test
	public void downloadedSongsFromTheDrawerOrANotification() throws Exception {
		Activity main = launch();
		// The file is created after launch but before the drawer pick, because the disk check runs
		// when the downloaded list is built.
		downloaded("Cc");
		drawer(main, 2);
		assertEquals("Tus canciones descargadas", main.getActionBar().getTitle());
		assertEquals(Arrays.asList("Cc 3:00"), rows(main));
		// The notification extra opens the downloaded list directly and must show the same rows as
		// the drawer path.
		Intent notification = new Intent(main, MainActivity.class).putExtra("notification", true);
		assertEquals(Arrays.asList("Cc 3:00"), rows(start(notification)));
		// Once that file in the files dir holds unreadable content, the notification path must
		// show no rows rather than fail.
		Files.write(new File(main.getFilesDir(), "parse_local_datastore.json").toPath(), "x".getBytes());
		assertEquals(0, rows(start(notification)).size());
	}

	@Test
	public void aboutScreen() {
		MainActivity main = launch();
		drawer(main, 6);
		assertEquals("Acerca de", main.getActionBar().getTitle());
		// The support fragment manager wraps a fragment's returned view in a frame, so
		// AboutFragment's TextView is child 0.
		ViewGroup about = (ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.main_frame).getView();
		assertTrue(((TextView) about.getChildAt(0)).getText().toString().contains("River"));
	}

	@Test
	public void shareOpensAChooser() {
		Activity main = launch();
		drawer(main, 4);
		// Share and rate start outside intents, so the test inspects the queued intent without
		// starting it.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Alentando a River", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.zalsazo.alentandoriver"));
	}

	@Test
	public void rateOpensTheStoreOrToastsWithoutOne() {
		Activity main = launch();
		drawer(main, 5);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.zalsazo.alentandoriver", market.getDataString());
		// With activity checking on, an intent that no activity can handle throws
		// ActivityNotFoundException, as on a device without a store; the test expects a toast
		// instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		drawer(main, 5);
		assertTrue(toast().startsWith("Parece que hubo un problema"));
	}

	@Test
	public void emptyPlayerShowsPlaceholdersAndHints() {
		Activity main = launch();
		drawer(main, 3);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// With no song chosen, each of these five controls must only show the hint toast.
		assertTrue(intent.getBooleanExtra("isFromDrawer", false));
		Activity player = start(intent);
		assertEquals("Aca va el titulo de la canción del Millo.!", text(player, R.id.media_songName));
		assertEquals("Aca va la duración.!", text(player, R.id.media_songDuration));
		for (int id : new int[] {R.id.img_play_button, R.id.img_stop_button, R.id.img_download_button,
				R.id.img_nextsong_button, R.id.img_previoussong_button}) {
			player.findViewById(id).performClick();
			assertTrue(toast().startsWith("Hay que elegir un tema"));
			// Cleared between clicks, so each toast that is found comes from that click.
			ShadowToast.reset();
		}
	}

	@Test
	public void homeTogglesTheDrawer() {
		Activity main = launch();
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View menu = main.findViewById(R.id.drawer_menu);
		// android.R.id.home is the action bar's home button; settle lets the slide finish before
		// isDrawerOpen is read.
		shadowOf(main).clickMenuItem(android.R.id.home);
		settle(layout);
		assertTrue(layout.isDrawerOpen(menu));
		shadowOf(main).clickMenuItem(android.R.id.home);
		settle(layout);
		assertFalse(layout.isDrawerOpen(menu));
	}
}
