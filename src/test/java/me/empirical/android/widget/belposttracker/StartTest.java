/*
 * Seeds one active and one inactive parcel, starts the main activity, and checks three things: the
 * toolbar shows the app name with an "Active" subtitle, only the active parcel is listed, and
 * notification permission is requested at start.
 */
package me.empirical.android.widget.belposttracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.util.Arrays;

import org.junit.Test;

import me.empirical.android.widget.belposttracker.ui.BelpostTrackerMainActivity;

/**
 * The start (the README's start command): the main activity opens the list of active parcels.
 */
public class StartTest extends AppTestCase {
	@Test
	public void startShowsTheActiveParcelsTitledWithTheAppName() {
		store("Books", "RR000000001UA", true, false);
		store("Old shoes", "RR000000009UA", false, false);
		BelpostTrackerMainActivity activity = start();
		CharSequence title = activity.getSupportActionBar().getTitle();
		CharSequence subtitle = activity.getSupportActionBar().getSubtitle();
		// Prints the start screen for the run log; the asserts below do the checking.
		System.out.println("Start screen: " + title + " / " + subtitle + ", parcels " + parcelNames(activity));
		assertEquals("Parcel Tracker", title.toString());
		assertEquals("Active", subtitle.toString());
		assertEquals(Arrays.asList("Books"), parcelNames(activity));
		assertEquals(Manifest.permission.POST_NOTIFICATIONS,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}
}
