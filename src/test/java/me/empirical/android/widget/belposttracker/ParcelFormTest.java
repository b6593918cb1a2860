/*
 * Drives the add and edit form the way a user does. It opens the form from the list's button or
 * from a parcel's statuses, fills and saves it, then checks the database, the preferences and the
 * list. The cases are two additions, validation errors, editing a name and a period, keeping a
 * delivered parcel inactive, replacing a code and filling the code from a scan.
 */
package me.empirical.android.widget.belposttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.util.Arrays;
import java.util.Calendar;

import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerMainActivity;
import me.empirical.android.widget.belposttracker.ui.fragments.AddAndConfigurationParcel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ParcelConfiguration;
import unnamed.ParcelLookup;
import unnamed.UiActions;

/**
 * The add / edit form, opened from the list and from a parcel's statuses.
 */
public class ParcelFormTest extends AppTestCase {

	/**
	 * The list's fab opens the form in add mode; the returned view is the form's root, which fill
	 * and save take.
	 */
	private static View openNewParcelForm(BelpostTrackerMainActivity activity) {
		activity.findViewById(R.id.fab).performClick();
		idle();
		assertTrue(shown(activity) instanceof AddAndConfigurationParcel);
		return shown(activity).requireView();
	}

	@Test
	public void addingTwoParcelsStoresBothAndListsThem() {
		BelpostTrackerMainActivity activity = start();
		View form = openNewParcelForm(activity);
		// UpdatePeriods maps position 2 to 60 minutes, asserted below; the second parcel's
		// position 3 maps to 180.
		fill(form, "Books", "RR000000001UA", 2);
		save(form);

		form = openNewParcelForm(activity);
		fill(form, "Lamp", "RR000000002UA", 3);
		((Spinner) form.findViewById(R.id.choose_type_start_date)).setSelection(1);
		idle();
		assertEquals(View.VISIBLE, form.findViewById(R.id.manual_date_layout).getVisibility());
		form.findViewById(R.id.startTrackingTime).performClick();
		// The latest dialog is the picker the click just opened; its positive button stores the
		// picked day as the start date.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, Calendar.DECEMBER, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		save(form);

		ParcelConfiguration books = App.getDb().getParcelConfigurationInformation("RR000000001UA");
		assertEquals("Books", books.getName());
		assertEquals(60, books.getUpdatePeriod());
		// -2 is WidgetConstants.NO_WIDGET_ID, so a parcel added from the list has no widget.
		assertEquals(-2, (int) books.getWidgetId());
		assertEquals(180, App.getDb().getParcelConfigurationInformation("RR000000002UA").getUpdatePeriod());
		long lampStart = PreferenceManager.getDefaultSharedPreferences(activity)
				.getLong(ParcelLookup.START_TRACKING_DATE + "RR000000002UA", 0);
		// Only the day and the month are checked, in the default time zone that
		// Calendar.getInstance uses, so the stored time of day does not matter.
		Calendar picked = Calendar.getInstance();
		picked.setTimeInMillis(lampStart);
		assertEquals(1, picked.get(Calendar.DAY_OF_MONTH));
		assertEquals(Calendar.DECEMBER, picked.get(Calendar.MONTH));
		// Saving a new parcel loads its events from the tracking server that AppTestCase starts;
		// this code has two of them.
		assertEquals(2, App.getDb().getStatusesByTrackingNumber("RR000000001UA").size());
		assertEquals(Arrays.asList("Books", "Lamp"), parcelNames(activity));
	}

	@Test
	public void anEmptyNameOrAUsedCodeShowsTheErrorsAndStoresNothing() {
		// This stored parcel makes RR000000001UA an already-used code for the second save attempt.
		store("Books", "RR000000001UA", true, false);
		BelpostTrackerMainActivity activity = start();
		View form = openNewParcelForm(activity);
		fill(form, "", "RR000000005UA", 3);
		save(form);
		// An empty name sets an error on the name field and shows a toast.
		assertNotNull(((EditText) form.findViewById(R.id.name_tracking_parcel)).getError());
		assertEquals("Please correct the marked fields", ShadowToast.getTextOfLatestToast());

		fill(form, "Lamp", "RR000000001UA", 3);
		save(form);
		// The second save clears the name error, so errors are worked out again on every save.
		assertNull(((EditText) form.findViewById(R.id.name_tracking_parcel)).getError());
		assertEquals("This tracking code is already tracked",
				((EditText) form.findViewById(R.id.tracking_code)).getError().toString());
		// After both failed saves only the stored parcel exists, and the form stays on screen.
		assertEquals(1, App.getDb().getAllParcelConfigurationInformation().size());
		assertTrue(shown(activity) instanceof AddAndConfigurationParcel);
	}

	/**
	 * Edit mode is opened through the statuses screen's own fab, not from the list.
	 */
	private static View openEditForm(BelpostTrackerMainActivity activity, String code) {
		UiActions.openStatuses(activity, code);
		idle();
		shown(activity).requireView().findViewById(R.id.fab).performClick();
		idle();
		assertTrue(shown(activity) instanceof AddAndConfigurationParcel);
		return shown(activity).requireView();
	}

	@Test
	public void editingShowsTheStoredValuesAndSavesANewNameAndPeriod() {
		// marked is true here, so the checks after saving show that editing keeps the flag.
		store("Books", "RR000000001UA", true, true);
		BelpostTrackerMainActivity activity = start();
		View form = openEditForm(activity, "RR000000001UA");
		assertEquals("Books", ((EditText) form.findViewById(R.id.name_tracking_parcel)).getText().toString());
		assertEquals("RR000000001UA", ((EditText) form.findViewById(R.id.tracking_code)).getText().toString());
		// The stored period of 180 minutes maps back to spinner position 3.
		assertEquals(3, ((Spinner) form.findViewById(R.id.updatePeriodSpinner)).getSelectedItemPosition());

		// Position 6 is 1440 minutes, asserted after the save.
		fill(form, "Old books", "RR000000001UA", 6);
		save(form);
		ParcelConfiguration books = App.getDb().getParcelConfigurationInformation("RR000000001UA");
		assertEquals("Old books", books.getName());
		assertEquals(1440, books.getUpdatePeriod());
		assertTrue(books.getMarked());
		// Keeping the same code loads no events: the count stays at the zero that store left.
		assertEquals(0, App.getDb().getStatusesByTrackingNumber("RR000000001UA").size());
		assertEquals(Arrays.asList("Old books"), parcelNames(activity));
	}

	@Test
	public void editingADeliveredParcelsNameKeepsItDelivered() {
		// active is false here, and the check after saving shows that renaming does not make the
		// parcel active again.
		store("Vase", "RR000000003UA", false, false);
		BelpostTrackerMainActivity activity = start();
		View form = openEditForm(activity, "RR000000003UA");
		fill(form, "Blue vase", "RR000000003UA", 3);
		save(form);
		ParcelConfiguration vase = App.getDb().getParcelConfigurationInformation("RR000000003UA");
		assertEquals("Blue vase", vase.getName());
		assertFalse(vase.getActive());
	}

	@Test
	public void aNewCodeReplacesTheOldOneAndIsLoadedAfresh() {
		store("Books", "RR000000009UA", true, false);
		BelpostTrackerMainActivity activity = start();
		View form = openEditForm(activity, "RR000000009UA");
		fill(form, "Books", "RR000000002UA", 3);
		save(form);
		// No rows remain under the old code, and the first event under the new code comes from a
		// fresh load.
		assertFalse(App.getDb().isExistInTableParcelInfoByTrackingNumber("RR000000009UA"));
		assertEquals("Books", App.getDb().getParcelConfigurationInformation("RR000000002UA").getName());
		assertEquals("Accepted for shipping",
				App.getDb().getStatusesByTrackingNumber("RR000000002UA").get(0).getStatusText());
	}

	@Test
	public void aScanFillsTheTrackingCode() {
		// The camera feature is reported before start, so that the form offers the scan item the
		// next lines use.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		BelpostTrackerMainActivity activity = start();
		View form = openNewParcelForm(activity);
		assertNotNull(menu(activity).findItem(R.id.action_scan_code));
		clickMenu(activity, R.id.action_scan_code);
		ShadowActivity shadow = shadowOf(activity);
		Intent scan = shadow.getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// receiveResult hands the activity the scanner's result as if the capture activity had
		// returned it, and the form puts the scanned text into the code field.
		shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "RR000000003UA"));
		assertEquals("RR000000003UA", ((EditText) form.findViewById(R.id.tracking_code)).getText().toString());
	}
}
