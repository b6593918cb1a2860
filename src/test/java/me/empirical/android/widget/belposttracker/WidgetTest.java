/*
 * Tests the home-screen widget, with Robolectric's app widget manager as host. Before each test,
 * one widget is created for the provider. A test then runs the configuration activity to bind a
 * parcel to it and checks the widget's text, the stored widget id and the filter for parcels
 * without a widget. Deleting the parcel or the widget undoes the binding in the views and the
 * database.
 */
package me.empirical.android.widget.belposttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerMainActivity;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerWidgetProvider;
import me.empirical.android.widget.belposttracker.ui.WidgetConfigurationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import unnamed.UiActions;

/**
 * The home-screen widget, with Robolectric as the widget host.
 */
public class WidgetTest extends AppTestCase {
	/**
	 * Shadow of the widget manager, used to create the widget and read its rendered views.
	 */
	private ShadowAppWidgetManager widgets;
	private int widgetId;

	@Before
	public void addWidget() {
		widgets = shadowOf(AppWidgetManager.getInstance(App.getContext()));
		widgetId = widgets.createWidget(BelpostTrackerWidgetProvider.class, R.layout.widget_parcel);
	}

	/**
	 * Reads the current text of one view in the widget's rendered layout.
	 */
	private String widgetText(int textId) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(textId)).getText().toString();
	}

	/**
	 * Saves the configuration form for the new widget, leaving the parcel's update to the caller.
	 */
	private Activity configure(String name, String code) {
		// The widget id extra tells the configuration screen which widget to bind the parcel to.
		Intent intent = new Intent(App.getContext(), WidgetConfigurationActivity.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Activity activity = Robolectric.buildActivity(WidgetConfigurationActivity.class, intent).setup().get();
		View form = activity.findViewById(R.id.main_ok).getRootView();
		fill(form, name, code, 3);
		form.findViewById(R.id.main_ok).performClick();
		return activity;
	}

	/**
	 * Before configuring, the widget shows "No parcel". Saving stores the widget id on the parcel,
	 * returns RESULT_OK with that id and shows "Loading…". After idle() lets the fetch finish, the
	 * latest event's text and place appear.
	 */
	@Test
	public void aConfiguredWidgetShowsLoadingThenTheParcelsLatestStatus() {
		assertEquals("No parcel", widgetText(R.id.widget_name));
		Activity activity = configure("Books", "RR000000001UA");
		assertEquals(widgetId, (int) App.getDb().getParcelConfigurationInformation("RR000000001UA").getWidgetId());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertEquals("Books", widgetText(R.id.widget_name));
		assertEquals("Loading…", widgetText(R.id.widget_status));

		idle();
		assertEquals("In transit", widgetText(R.id.widget_status));
		assertEquals("Sorting centre, 02090, Ukraine", widgetText(R.id.widget_text));
	}

	/**
	 * Deleting the parcel from its statuses screen resets the widget to "No parcel". A lookup by
	 * widget id then yields a configuration with no tracking number.
	 */
	@Test
	public void deletingTheParcelClearsItFromTheWidget() {
		configure("Books", "RR000000001UA");
		idle();
		BelpostTrackerMainActivity activity = start();
		UiActions.openStatuses(activity, "RR000000001UA");
		idle();
		clickMenu(activity, R.id.removeParcelMenu);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("No parcel", widgetText(R.id.widget_name));
		assertNull(App.getDb().getParcelConfigurationInformation(widgetId).getTrackingNumber());
	}

	/**
	 * Filter position 5 lists parcels not bound to a widget, so at first only Lamp shows. After
	 * the ACTION_APPWIDGET_DELETED broadcast for this widget, Books is unbound and appears there
	 * too, before Lamp.
	 */
	@Test
	public void parcelsWithoutAWidgetAreListedUnderWithoutWidget() {
		configure("Books", "RR000000001UA");
		idle();
		BelpostTrackerMainActivity activity = start();
		UiActions.openNewParcel(activity);
		idle();
		View form = shown(activity).requireView();
		fill(form, "Lamp", "RR000000002UA", 3);
		save(form);
		ListView filters = activity.findViewById(R.id.filters);
		filters.performItemClick(null, 5, 5);
		idle();
		assertEquals(Arrays.asList("Lamp"), parcelNames(activity));

		Context context = App.getContext();
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setComponent(new ComponentName(context, BelpostTrackerWidgetProvider.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		idle();
		filters.performItemClick(null, 5, 5);
		idle();
		assertEquals(Arrays.asList("Books", "Lamp"), parcelNames(activity));
	}
}
