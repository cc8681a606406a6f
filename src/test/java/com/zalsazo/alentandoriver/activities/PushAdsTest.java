/*
 * Sends push broadcasts to the app's receiver and checks the notification it posts. It then checks
 * that app-open tracking, the push channel subscription, session tracking and the ad view are in
 * place on the main and player screens, and when the interstitial resets the openings count.
 */
package com.zalsazo.alentandoriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import com.google.android.gms.ads.AdView;
import com.zalsazo.alentandoriver.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PushAdsTest extends AppTestCase {

	static void push(String json) {
		// The payload is the JSON string in the com.parse.Data extra of the push receive action.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", json));
		idle();
	}

	@Test
	public void pushMessageNotifiesAndOpensTheSplash() {
		// Code cnoti must post a notification titled by titulo, with text from mensaje, that opens
		// the splash screen.
		push("{titulo:'Superclasico',mensaje:'Vamos River',code:'cnoti'}");
		Notification notification = notification();
		assertEquals("Superclasico", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Vamos River", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Splashscreen.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void badPushIsOnlyLoggedAndAnUnknownCodeNotifiesNothing() {
		// Malformed JSON must post nothing and log exactly once under CustomReceiver; an unknown
		// code must post nothing either.
		push("{titulo:'Superclasico'");
		assertNull(notification());
		assertEquals(1, ShadowLog.getLogsForTag("CustomReceiver").size());
		push("{titulo:'Superclasico',mensaje:'Vamos River',code:'otro'}");
		assertNull(notification());
	}

	static boolean logged(String tag, String message) {
		// Matches by prefix, so a message may carry more text after the expected start.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.startsWith(message)) return true;
		return false;
	}

	@Test
	public void adsAndAnalyticsRunOnEveryScreen() {
		Activity player = PlayerTest.play(launch(), 0);
		assertTrue(logged("ParseAnalytics", "trackAppOpened"));
		assertTrue(logged("PushService", "subscribe Todos"));
		assertTrue(logged("FlurryAgent", "onStartSession MainActivity"));
		assertTrue(logged("FlurryAgent", "onStartSession MediaPlayerActivity"));
		assertTrue(logged("EasyTracker", "activityStart MediaPlayerActivity"));
		assertEquals("YOUR_ADMOB_UNIT_ID", ((AdView) player.findViewById(R.id.adView)).getAdUnitId());
	}

	@Test
	public void interstitialShowsFromTheThirdOpening() {
		Activity main = launch();
		MediaPlayerActivity player = (MediaPlayerActivity) PlayerTest.play(main, 0);
		// Calls onAdLoaded by hand: after the first opening mediaCount must stay 1, and after the
		// third the loaded ad must set it back to 0.
		player.intAd.getAdListener().onAdLoaded();
		assertEquals(1, MediaPlayerActivity.mediaCount);
		PlayerTest.play(main, 1);
		player = (MediaPlayerActivity) PlayerTest.play(main, 2);
		player.intAd.getAdListener().onAdLoaded();
		assertEquals(0, MediaPlayerActivity.mediaCount);
	}
}
