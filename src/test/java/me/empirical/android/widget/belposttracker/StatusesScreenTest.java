/*
 * Checks one parcel's statuses screen and its menu actions: event order, marking, moving between
 * active and delivered, marking read, copying the code and deleting. Before each test, one active
 * parcel is stored with two unread events at 1,000,000 and 2,000,000 ms, and the main activity is
 * started. Tests open the screen through UiActions, click menu items, and check the database, menu
 * item visibility and the main list.
 */
package me.empirical.android.widget.belposttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.NotificationHelper;
import unnamed.StatusRecord;
import unnamed.UiActions;

/**
 * A parcel's statuses screen and its actions.
 */
public class StatusesScreenTest extends AppTestCase {
	/**
	 * The main activity started before each test, used by the helpers below.
	 */
	private BelpostTrackerMainActivity activity;

	@Before
	public void storeParcel() {
		store("Books", "RR000000001UA", true, false);
		App.getDb().addParcelInfoRow(new StatusRecord(new Date(1_000_000), "Accepted", "Kyiv"), "RR000000001UA");
		App.getDb().addParcelInfoRow(new StatusRecord(new Date(2_000_000), "In transit", "Lviv"), "RR000000001UA");
		activity = start();
	}

	/**
	 * Opens the statuses screen for the code and drains posted work, so the fragment's view exists
	 * before it is returned.
	 */
	private View openStatuses(String code) {
		UiActions.openStatuses(activity, code);
		idle();
		return shown(activity).requireView();
	}

	/**
	 * Reads the item from the activity's current options menu, so the result reflects what the
	 * shown screen last set.
	 */
	private boolean visible(int itemId) {
		Menu menu = menu(activity);
		return menu.findItem(itemId).isVisible();
	}

	/**
	 * Events are listed newest first. A parcel with no stored events hides the list layout and
	 * shows the not-found text instead.
	 */
	@Test
	public void theStatusesAreListedNewestFirstAndAParcelWithNoneShowsNotFound() {
		View screen = openStatuses("RR000000001UA");
		assertEquals(Arrays.asList("In transit", "Accepted"), rows(screen, R.id.statuses_list_view, R.id.status_text));
		store("Lamp", "RR000000002UA", true, false);
		screen = openStatuses("RR000000002UA");
		assertEquals(View.GONE, screen.findViewById(R.id.refresh).getVisibility());
		assertEquals("Not found, please try again later",
				((TextView) screen.findViewById(R.id.nothingfoundtextview)).getText().toString());
	}

	/**
	 * Mark and unmark flip the stored marked flag and swap which of the two items is visible.
	 * Marking delivered clears the active flag, so the parcel leaves the default list and shows
	 * only under filter position 2. Undoing it sets the flag again.
	 */
	@Test
	public void markAndDeliveredChangeTheDatabaseTheMenuAndTheFilters() {
		openStatuses("RR000000001UA");
		assertTrue(visible(R.id.unfaveButtonMenu));
		assertFalse(visible(R.id.faveButtonMenu));
		clickMenu(activity, R.id.unfaveButtonMenu);
		assertTrue(App.getDb().getParcelConfigurationInformation("RR000000001UA").getMarked());
		assertTrue(visible(R.id.faveButtonMenu));
		clickMenu(activity, R.id.faveButtonMenu);
		assertFalse(App.getDb().getParcelConfigurationInformation("RR000000001UA").getMarked());

		assertTrue(visible(R.id.makeDelivered));
		clickMenu(activity, R.id.makeDelivered);
		assertFalse(App.getDb().getParcelConfigurationInformation("RR000000001UA").getActive());
		assertTrue(visible(R.id.makeUnDelivered));
		// Going back to the list reloads it with the default filter, which no longer includes the
		// parcel.
		activity.getSupportFragmentManager().popBackStack();
		idle();
		assertEquals(Collections.emptyList(), parcelNames(activity));
		ListView filters = activity.findViewById(R.id.filters);
		filters.performItemClick(null, 2, 2);
		idle();
		assertEquals(Arrays.asList("Books"), parcelNames(activity));

		openStatuses("RR000000001UA");
		clickMenu(activity, R.id.makeUnDelivered);
		assertTrue(App.getDb().getParcelConfigurationInformation("RR000000001UA").getActive());
		assertTrue(visible(R.id.makeDelivered));
	}

	/**
	 * Mark all read makes isNewStatusInParcel report 0, drops the bold style from the newest row
	 * and hides the menu item.
	 */
	@Test
	public void markAllReadClearsTheUnreadMarks() {
		View screen = openStatuses("RR000000001UA");
		assertTrue(visible(R.id.markAllReadMenu));
		clickMenu(activity, R.id.markAllReadMenu);
		assertEquals(0, App.getDb().isNewStatusInParcel("RR000000001UA"));
		// Lays out the list rows so that getChildAt(0) below finds a child.
		rows(screen, R.id.statuses_list_view, R.id.status_text);
		RecyclerView list = screen.findViewById(R.id.statuses_list_view);
		TextView newest = list.getChildAt(0).findViewById(R.id.status_text);
		// A null typeface counts as normal weight.
		assertEquals(Typeface.NORMAL, newest.getTypeface() == null ? Typeface.NORMAL : newest.getTypeface().getStyle());
		assertFalse(visible(R.id.markAllReadMenu));
	}

	/**
	 * The top row is the newest event, while the database returns events oldest first. So the
	 * tapped event is at index 1, and only its new flag drops to 0.
	 */
	@Test
	public void tappingAnUnreadStatusMarksItRead() {
		View screen = openStatuses("RR000000001UA");
		rows(screen, R.id.statuses_list_view, R.id.status_text);
		RecyclerView list = screen.findViewById(R.id.statuses_list_view);
		list.getChildAt(0).performClick();
		List<StatusRecord> stored = App.getDb().getStatusesByTrackingNumber("RR000000001UA");
		assertEquals("In transit", stored.get(1).getStatusText());
		assertEquals(0, (int) stored.get(1).getNewFlag());
		assertEquals(1, (int) stored.get(0).getNewFlag());
	}

	@Test
	public void copyPutsTheTrackingNumberOnTheClipboard() {
		openStatuses("RR000000001UA");
		clickMenu(activity, R.id.copyTrackingNumber);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("RR000000001UA", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/**
	 * A notification is posted first so the test can check that deleting clears it. Choosing the
	 * negative button keeps the parcel; the positive button removes its row, its events, its
	 * notification and its list entry.
	 */
	@Test
	public void deleteAsksAndRemovesTheParcelOnlyOnYes() {
		NotificationHelper.showStatusNotification(activity, "Books", "In transit", "RR000000001UA");
		openStatuses("RR000000001UA");
		clickMenu(activity, R.id.removeParcelMenu);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(App.getDb().isExistInTableParcelInfoByTrackingNumber("RR000000001UA"));

		clickMenu(activity, R.id.removeParcelMenu);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(App.getDb().isExistInTableParcelInfoByTrackingNumber("RR000000001UA"));
		assertEquals(0, App.getDb().getStatusesByTrackingNumber("RR000000001UA").size());
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(Collections.emptyList(), parcelNames(activity));
	}
}
