/*
 * Checks the parcel list against four stored parcels: each filter's subtitle and rows, the refresh
 * after update broadcasts, the sort keys and the ascending switch, search by name or by code, and
 * opening a parcel's statuses from a row. Setup gives three active parcels event times and start
 * dates that each order them differently, and adds one inactive, marked parcel that has a widget.
 */
package me.empirical.android.widget.belposttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerMainActivity;
import me.empirical.android.widget.belposttracker.ui.fragments.StatusesFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ParcelInfo;
import unnamed.ParcelLookup;
import unnamed.ParcelStatus;
import unnamed.StatusRecord;
import unnamed.UiActions;

/**
 * The parcel list: filters, sort, search and opening a parcel.
 */
public class ParcelListTest extends AppTestCase {
	/**
	 * One day in milliseconds, for placing event and start times relative to the current time.
	 */
	private static final long DAY = TimeUnit.DAYS.toMillis(1);

	/**
	 * Three active parcels whose names, codes, latest events and start dates each sort in another
	 * order, and a delivered one.
	 */
	@Before
	public void storeParcels() {
		// Times are relative to now, so the orders they give are the same on every run.
		long now = System.currentTimeMillis();
		storeWithEvent("Cups", "CC100", now - 9 * DAY, now - 5 * DAY);
		storeWithEvent("Apples", "BB200", now - DAY, now - 10 * DAY);
		storeWithEvent("Boots", "AA300", now - 5 * DAY, 0);
		// Dishes is inactive and marked, and the widget id set next keeps it out of the
		// without-widget filter.
		store("Dishes", "DD400", false, true);
		App.getDb().setWidgetIdForParcel("DD400", 7);
		// The only event row stored in the database, which the with-new-statuses filter and the
		// statuses screen both show for Cups.
		App.getDb().addParcelInfoRow(new StatusRecord(new Date(now), "Accepted", "Kyiv"), "CC100");
	}

	private void storeWithEvent(String name, String code, long eventTime, long startTime) {
		store(name, code, true, false);
		// The event time becomes the date of the state kept in the preferences; the start date is
		// written next under START_TRACKING_DATE with the same code suffix.
		ParcelLookup.storeParcelInfo(new ParcelInfo(ParcelStatus.NOT_SPECIFIED, "", new Date(eventTime), Color.GREEN),
				App.getContext(), code);
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
				.putLong(ParcelLookup.START_TRACKING_DATE + code, startTime).commit();
	}

	private static void pickFilter(BelpostTrackerMainActivity activity, int position) {
		// Home hides the parcel menu and shows the filter list; picking a filter brings the menu
		// back.
		clickMenu(activity, android.R.id.home);
		assertTrue(activity.isParcelMenuHidden());
		ListView filters = activity.findViewById(R.id.filters);
		// The position also serves as the id, and it matches the row order of the expected table
		// below.
		filters.performItemClick(null, position, position);
		idle();
		assertFalse(activity.isParcelMenuHidden());
	}

	@Test
	public void eachFilterShowsItsParcelsAndTitle() {
		BelpostTrackerMainActivity activity = start();
		// Before any filter is picked, the list shows the same three active parcels as the Active
		// filter.
		assertEquals(Arrays.asList("Cups", "Boots", "Apples"), parcelNames(activity));
		String[][] expected = {
				{"All parcels", "Dishes", "Cups", "Boots", "Apples"},
				{"Active", "Cups", "Boots", "Apples"},
				{"Delivered", "Dishes"},
				{"Marked", "Dishes"},
				{"With new statuses", "Cups"},
				{"Without widget", "Cups", "Boots", "Apples"}};
		// Filters are picked in list order, so expected row i belongs to filter position i.
		for (int position = 0; position < expected.length; position++) {
			pickFilter(activity, position);
			assertEquals(expected[position][0], activity.getSupportActionBar().getSubtitle().toString());
			assertEquals(Arrays.asList(expected[position]).subList(1, expected[position].length), parcelNames(activity));
		}
	}

	@Test
	public void theLastOfSeveralUpdateBroadcastsShowsItsParcels() {
		BelpostTrackerMainActivity activity = start();
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
		// Sync delivery runs the receiver at once. The parcel stored between the two broadcasts
		// must appear after the looper idles, so the later refresh decides what is shown.
		broadcasts.sendBroadcastSync(new Intent(UiActions.UPDATE_UI));
		store("Eggs", "EE500", true, false);
		broadcasts.sendBroadcastSync(new Intent(UiActions.UPDATE_UI));
		idle();
		assertEquals(Arrays.asList("Eggs", "Cups", "Boots", "Apples"), parcelNames(activity));
	}

	private static void sortBy(BelpostTrackerMainActivity activity, int wrapperId) {
		clickMenu(activity, R.id.actionSortItems);
		// Each wrapper in the sort dialog chooses one sort key when clicked.
		ShadowDialog.getLatestDialog().findViewById(wrapperId).performClick();
		idle();
	}

	@Test
	public void eachSortChoiceReordersTheListAndAscendingReverses() {
		BelpostTrackerMainActivity activity = start();
		sortBy(activity, R.id.sortNameTypeWrapper);
		assertEquals(Arrays.asList("Apples", "Boots", "Cups"), parcelNames(activity));
		sortBy(activity, R.id.sortTrackingNumberWrapper);
		assertEquals(Arrays.asList("Boots", "Apples", "Cups"), parcelNames(activity));
		sortBy(activity, R.id.sortCountDaysWrapper);
		assertEquals(Arrays.asList("Boots", "Cups", "Apples"), parcelNames(activity));
		sortBy(activity, R.id.sortEventTimeWrapper);
		assertEquals(Arrays.asList("Cups", "Boots", "Apples"), parcelNames(activity));

		clickMenu(activity, R.id.actionSortItems);
		// Ascending reverses the last key, event time, so Cups, Boots, Apples becomes Apples,
		// Boots, Cups; the dialog is dismissed before the list is read.
		ShadowDialog.getLatestDialog().findViewById(R.id.sortAsckending).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertEquals(Arrays.asList("Apples", "Boots", "Cups"), parcelNames(activity));
	}

	@Test
	public void searchNarrowsTheRowsByNameOrCodeAndClearingBringsThemBack() throws InterruptedException {
		BelpostTrackerMainActivity activity = start();
		SearchView search = (SearchView) menu(activity).findItem(R.id.search).getActionView();
		// Queries are not submitted. The rows change as the text changes, on a filtering thread,
		// so idleUntil polls for the result.
		search.setIconified(false);
		search.setQuery("bo", false);
		idleUntil(() -> parcelNames(activity).equals(Arrays.asList("Boots")));
		// bb2 matches no name, only the code BB200, so search also covers codes, whatever their
		// case.
		search.setQuery("bb2", false);
		idleUntil(() -> parcelNames(activity).equals(Arrays.asList("Apples")));
		search.setQuery("", false);
		idleUntil(() -> parcelNames(activity).size() == 3);
	}

	@Test
	public void tappingARowOpensThatParcelsStatuses() {
		BelpostTrackerMainActivity activity = start();
		RecyclerView list = activity.findViewById(R.id.recycle_view_list_parcels);
		// Measures and lays out the list so that its first child exists before the click.
		parcelNames(activity);
		list.getChildAt(0).performClick();
		idle();
		assertTrue(shown(activity) instanceof StatusesFragment);
		assertEquals("Cups", activity.getSupportActionBar().getTitle().toString());
		assertEquals("CC100", activity.getSupportActionBar().getSubtitle().toString());
		View screen = shown(activity).requireView();
		// Only the one event row stored for CC100 appears on its statuses screen.
		assertEquals(Arrays.asList("Accepted"), rows(screen, R.id.statuses_list_view, R.id.status_text));
	}
}
