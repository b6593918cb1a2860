/*
 * Drives the main activity through its menu to check the settings screen, backup export and
 * import, the rate and contact intents, usage logging and the interstitial shown after enough
 * refreshes. Each test seeds parcels with the inherited store helper, starts the activity and
 * clicks menu items. It then reads the database, the latest toast, started intents, dialogs or
 * default shared preferences.
 */
package me.empirical.android.widget.belposttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.Date;

import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerMainActivity;
import me.empirical.android.widget.belposttracker.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.LightParcelListAdapter;
import unnamed.StatusRecord;

/**
 * Settings, export and import, rate, contact, usage reporting and the interstitial.
 */
public class SettingsAndExtrasTest extends AppTestCase {

	/**
	 * Turning floating buttons off, light design on and the camera option off changes the main
	 * screen after returning from settings. The result arrives as RESULT_CANCELED, yet the checks
	 * below still see the changes, so the main screen reads the stored preferences. The activity
	 * is read again from BelpostTrackerMainActivity.instance after idle, since handling the return
	 * may replace it.
	 */
	@Test
	public void theSettingsSwitchTheButtonsAndTheRowDesign() {
		store("Books", "RR000000001UA", true, false);
		BelpostTrackerMainActivity activity = start();
		// While floating buttons are on, the toolbar add action has no icon.
		assertNull(menu(activity).findItem(R.id.action_new_parcel).getIcon());
		clickMenu(activity, R.id.openConfig);
		Intent settingsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
		((CheckBoxPreference) settings.findPreference("KEY_FLOAT_BUTTONS")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("KEY_LIGHT_DESIGN")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("KEY_GOOGLE_CAMERA")).setChecked(false);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertFalse(prefs.getBoolean("KEY_GOOGLE_CAMERA", true));

		shadowOf(activity).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
		idle();
		activity = BelpostTrackerMainActivity.instance;
		FloatingActionButton fab = activity.findViewById(R.id.fab);
		assertTrue(fab.isOrWillBeHidden());
		assertNotNull(menu(activity).findItem(R.id.action_new_parcel).getIcon());
		RecyclerView list = activity.findViewById(R.id.recycle_view_list_parcels);
		assertTrue(list.getAdapter() instanceof LightParcelListAdapter);
	}

	/**
	 * Export writes parcels-backup.json under the app's external files dir. Import then adds back
	 * only the parcel missing from the database, with its name, marked flag and status rows. The
	 * parcel still present is not duplicated, leaving two in all.
	 */
	@Test
	public void exportThenImportBringsBackADeletedParcelWithItsStatuses() {
		store("Books", "RR000000001UA", true, false);
		store("Lamp", "RR000000002UA", false, true);
		App.getDb().addParcelInfoRow(new StatusRecord(new Date(1_000_000), "Accepted", "Kyiv"), "RR000000002UA");
		BelpostTrackerMainActivity activity = start();
		clickMenu(activity, R.id.exportInfo);
		File backup = new File(activity.getExternalFilesDir(null), "parcels-backup.json");
		assertTrue(backup.exists());
		assertEquals("Parcels saved to " + backup.getPath(), ShadowToast.getTextOfLatestToast());

		// Both the status rows and the configuration row are deleted, so import has to restore
		// each.
		App.getDb().deleteParcelContentInfoRow("RR000000002UA");
		App.getDb().deleteByParcelName("RR000000002UA");
		clickMenu(activity, R.id.importInfo);
		assertEquals("Parcels added: 1", ShadowToast.getTextOfLatestToast());
		assertEquals("Lamp", App.getDb().getParcelConfigurationInformation("RR000000002UA").getName());
		assertTrue(App.getDb().getParcelConfigurationInformation("RR000000002UA").getMarked());
		assertEquals("Accepted", App.getDb().getStatusesByTrackingNumber("RR000000002UA").get(0).getStatusText());
		assertEquals(2, App.getDb().getAllParcelConfigurationInformation().size());
	}

	/**
	 * With no backup file present, import shows a toast and the single stored parcel stays as it
	 * was.
	 */
	@Test
	public void importWithoutABackupSaysSoAndChangesNothing() {
		store("Books", "RR000000001UA", true, false);
		BelpostTrackerMainActivity activity = start();
		clickMenu(activity, R.id.importInfo);
		assertEquals("No backup file to import", ShadowToast.getTextOfLatestToast());
		assertEquals(1, App.getDb().getAllParcelConfigurationInformation().size());
	}

	/**
	 * Rate starts a store-page intent for this package; contact starts a chooser that wraps an
	 * ACTION_SENDTO intent with a mailto address.
	 */
	@Test
	public void rateOpensTheStorePageAndContactOpensTheMailChooser() {
		BelpostTrackerMainActivity activity = start();
		clickMenu(activity, R.id.rateApplication);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=me.empirical.android.widget.belposttracker", rate.getDataString());

		clickMenu(activity, R.id.contactUs);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getDataString().startsWith("mailto:"));
	}

	/**
	 * The threshold is set to 3: two refreshes show no dialog, and the third shows the
	 * interstitial. That resets the count to 0 and sets a new threshold between 50 and 55, so a
	 * fourth refresh adds no dialog. Each refresh also logs an UPDATE line naming the parcel under
	 * the UsageReporting tag.
	 */
	@Test
	public void refreshesPastTheThresholdShowTheInterstitialOnceAndResetTheCount() {
		store("Books", "RR000000001UA", true, false);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
		// commit writes synchronously, so the threshold is stored before the activity starts.
		prefs.edit().putInt("postalservice.countToShowAd", 3).commit();
		BelpostTrackerMainActivity activity = start();
		clickMenu(activity, R.id.refreshAll);
		clickMenu(activity, R.id.refreshAll);
		assertNull(ShadowDialog.getLatestDialog());
		clickMenu(activity, R.id.refreshAll);
		Dialog ad = ShadowDialog.getLatestDialog();
		assertEquals("Advertisement", shadowOf((AlertDialog) ad).getTitle().toString());
		assertEquals(0, prefs.getInt("postalservice.adCount", -1));
		int threshold = prefs.getInt("postalservice.countToShowAd", 0);
		assertTrue(threshold >= 50 && threshold <= 55);
		ad.dismiss();
		clickMenu(activity, R.id.refreshAll);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowLog.getLogsForTag("UsageReporting").get(0).msg.startsWith("UPDATE RR000000001UA"));
	}
}
