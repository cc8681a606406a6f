package com.zalsazo.alentandoriver.activities;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The app's start under Robolectric, its host here (not one of the tests): launches the manifest's
 * launcher activity as a device does, follows the activities it starts and prints what the last one
 * shows. The stand-in Parse server reads the file that -Dparse.server names.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Activity activity = AppTestCase.launch();
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getActionBar().getTitle());
		ListView list = AppTestCase.list(activity);
		for (String row : list == null ? Collections.singletonList(AppTestCase.toast()) : AppTestCase.rows(activity)) {
			System.out.println("   " + row);
		}
	}
}
