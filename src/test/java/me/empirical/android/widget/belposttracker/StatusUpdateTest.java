/*
 * Checks status fetching from each trigger: refresh all, refresh on the statuses screen, the
 * scheduled alarm and a direct UpdateTask. The inherited server field holds events per tracking
 * code. Tests seed parcels, start the activity, trigger an update and call idle() to drain posted
 * work. They then read the database, the views, toasts and notifications.
 */
package me.empirical.android.widget.belposttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.logic.UpdateTask;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.ParcelInfo;
import unnamed.ParcelStatus;
import unnamed.StatusRecord;
import unnamed.UiActions;

/**
 * Status updates from the (stand-in) tracking service, notifications and background updates.
 */
public class StatusUpdateTest extends AppTestCase {

	/**
	 * Returns every notification posted so far, through Robolectric's shadow of the system
	 * notification manager.
	 */
	private static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	/**
	 * Opens a parcel's statuses screen and drains posted work so the fragment is attached, then
	 * returns the view of the fragment now shown.
	 */
	private static View openStatuses(BelpostTrackerMainActivity activity, String code) {
		UiActions.openStatuses(activity, code);
		idle();
		return shown(activity).requireView();
	}

	/**
	 * Refresh all fetches both parcels: the first code yields two events listed newest first, the
	 * second yields one. The latest toast names the parcel that got a new status, and the newest
	 * event is drawn bold as unread.
	 */
	@Test
	public void refreshingAllStoresTheServersEventsShownNewestFirstAndUnread() {
		store("Books", "RR000000001UA", true, false);
		store("Lamp", "RR000000002UA", true, false);
		BelpostTrackerMainActivity activity = start();
		clickMenu(activity, R.id.refreshAll);
		assertEquals(Arrays.asList("In transit", "Accepted for shipping"),
				rows(activity.findViewById(R.id.myfragment), R.id.recycle_view_list_parcels, R.id.parcel_status));
		assertEquals(1, App.getDb().getStatusesByTrackingNumber("RR000000002UA").size());
		assertEquals("New status: Lamp", ShadowToast.getTextOfLatestToast());

		View screen = openStatuses(activity, "RR000000001UA");
		assertEquals(Arrays.asList("In transit", "Accepted for shipping"),
				rows(screen, R.id.statuses_list_view, R.id.status_text));
		assertEquals(Arrays.asList("Sorting centre, 02090, Ukraine", "Kyiv post office, 01001, Ukraine"),
				rows(screen, R.id.statuses_list_view, R.id.status_place));
		RecyclerView list = screen.findViewById(R.id.statuses_list_view);
		TextView newest = list.getChildAt(0).findViewById(R.id.status_text);
		assertEquals(Typeface.BOLD, newest.getTypeface().getStyle());
	}

	/**
	 * Adds a parcel through the form, stops the activity, adds a second server event and fires the
	 * scheduled repeating alarm, whose interval is 180 minutes. The background update stores the
	 * second event and posts a notification titled with the parcel name. Tapping it opens the main
	 * activity on that parcel, with the name as title and the code as subtitle.
	 */
	@Test
	public void aNewEventFetchedInTheBackgroundWhileHiddenIsNotified() throws Exception {
		server.add("RR000000007UA", "2026-12-01T09:00:00", "Accepted for shipping", "Kyiv post office", "01001", "Ukraine");
		BelpostTrackerMainActivity activity = start();
		activity.findViewById(R.id.fab).performClick();
		idle();
		View form = shown(activity).requireView();
		fill(form, "Coat", "RR000000007UA", 3);
		save(form);
		controller.pause().stop();
		notifications().clear();

		server.add("RR000000007UA", "2026-12-04T15:00:00", "Arrived at the post office", "Lviv post office", "79000", "Ukraine");
		AlarmManager alarms = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(180 * 60_000L, alarm.getIntervalMs());
		// Sending the alarm's PendingIntent runs the background update the way the system would.
		alarm.operation.send();
		idle();

		assertEquals(2, App.getDb().getStatusesByTrackingNumber("RR000000007UA").size());
		Notification notification = notifications().get(0);
		assertEquals("Coat", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Arrived at the post office", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		BelpostTrackerMainActivity opened = Robolectric.buildActivity(BelpostTrackerMainActivity.class, tap).setup().get();
		idle();
		assertEquals("Coat", opened.getSupportActionBar().getTitle().toString());
		assertEquals("RR000000007UA", opened.getSupportActionBar().getSubtitle().toString());
	}

	/**
	 * The server has no events for this code. Before a refresh the empty-state view is visible.
	 * After it, the list holds only the placeholder event, and its SwipeRefreshLayout is shown
	 * with a refresh listener set.
	 */
	@Test
	public void anUnknownCodeShowsNotFound() throws Exception {
		store("Mystery", "RR000000404UA", true, false);
		BelpostTrackerMainActivity activity = start();
		View screen = openStatuses(activity, "RR000000404UA");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.refreshNothing).getVisibility());
		clickMenu(activity, R.id.refresh);
		assertEquals(Arrays.asList("Not found, please try again later"),
				rows(screen, R.id.statuses_list_view, R.id.status_text));
		// The list's layout now shows, and a pull on it refreshes too.
		SwipeRefreshLayout shownLayout = screen.findViewById(R.id.refresh);
		assertEquals(View.VISIBLE, shownLayout.getVisibility());
		// SwipeRefreshLayout offers no getter for its listener, so the private mListener field is
		// read by reflection; this line depends on that field name.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		assertNotNull(listener.get(shownLayout));
	}

	/**
	 * With no active network, UpdateTask keeps the one stored event and returns NO_UPDATE with the
	 * text "tap to update". The task runs on the serial executor, and idle() lets it finish before
	 * get() reads the result.
	 */
	@Test
	public void withoutNetworkTheStoredStatusesStayAndTheStateIsTapToUpdate() throws Exception {
		store("Books", "RR000000001UA", true, false);
		App.getDb().addParcelInfoRow(new StatusRecord(new Date(0), "Accepted", "Kyiv"), "RR000000001UA");
		ConnectivityManager connectivity = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity check see the device as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		UpdateTask task = new UpdateTask();
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, App.getContext(), "RR000000001UA");
		idle();
		ParcelInfo state = task.get();
		assertEquals(ParcelStatus.NO_UPDATE, state.getStatus());
		assertEquals("tap to update", state.getStatusText());
		assertEquals(1, App.getDb().getStatusesByTrackingNumber("RR000000001UA").size());
	}

	/**
	 * This code's server events include a delivery, so refreshing from the statuses screen clears
	 * the active flag and moves the parcel to the delivered list. It also posts a "Delivered"
	 * notification.
	 */
	@Test
	public void aDeliveredEventMovesTheParcelToDeliveredAndNotifies() {
		store("Vase", "RR000000003UA", true, false);
		BelpostTrackerMainActivity activity = start();
		openStatuses(activity, "RR000000003UA");
		clickMenu(activity, R.id.refresh);
		assertFalse(App.getDb().getParcelConfigurationInformation("RR000000003UA").getActive());
		assertTrue(App.getDb().getActiveParcelConfigurationInformation().isEmpty());
		assertEquals("Vase", App.getDb().getDeliveredParcelConfigurationInformation().get(0).getName());
		Notification notification = notifications().get(0);
		assertEquals("Delivered", notification.extras.getString(Notification.EXTRA_TEXT));
	}
}
