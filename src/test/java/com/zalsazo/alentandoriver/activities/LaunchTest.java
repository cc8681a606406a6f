/*
 * Checks the three ways out of the first screen. When online, the splash moves on to the main list
 * of approved songs, newest first. When offline, it moves on with the songs pinned by the last
 * successful online launch. With the network up but the server file gone, it stays on the splash
 * and shows a long toast.
 */
package com.zalsazo.alentandoriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class LaunchTest extends AppTestCase {

	@Test
	public void onlineLaunchListsApprovedSongsNewestFirst() {
		Activity main = launch();
		assertTrue(main instanceof MainActivity);
		assertEquals(Arrays.asList("Bb 2:00", "Cc 3:00", "Aa 1:00"), rows(main));
	}

	@Test
	public void offlineLaunchListsTheCopyPinnedByTheLastOnlineLaunch() throws Exception {
		launch();
		// The second catalog unapproves Cc, whose count of 1 is the only one the pattern matches,
		// and renames Bb to Bz, so the offline list must reflect the second fetch, not the first.
		serve(SONGS.replace("1,isApproved:true", "1,isApproved:false").replace("'Bb'", "'Bz'"));
		launch();
		// With both the server file and the network gone, the rows can only come from the local
		// copy.
		server.delete();
		offline();
		assertEquals(Arrays.asList("Bz 2:00", "Aa 1:00"), rows(launch()));
	}

	static void offline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	@Test
	public void unreachableServerKeepsTheSplashWithAToastAndTheLocalCopy() {
		launch();
		server.delete();
		Activity splash = launch();
		assertTrue(splash instanceof Splashscreen);
		assertFalse(splash.isFinishing());
		assertTrue(toast().startsWith("Parece que un Bostero amargo"));
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		offline();
		assertEquals(3, rows(launch()).size());
	}
}
