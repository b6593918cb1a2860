/*
 * Collects the app's navigation steps. Both fragments open in the main container through one
 * replace-and-back-stack helper, settings opens for a result, a code is copied with a confirming
 * toast, and a PendingIntent lets notifications and widgets open the main activity on one parcel.
 * TRACKING_CODE is the key both for the fragment arguments and for that intent's extra.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerMainActivity;
import me.empirical.android.widget.belposttracker.ui.SettingsActivity;
import me.empirical.android.widget.belposttracker.ui.fragments.AddAndConfigurationParcel;
import me.empirical.android.widget.belposttracker.ui.fragments.StatusesFragment;

public class UiActions {
	public static final String TRACKING_CODE = "me.empirical.android.widget.belposttracker.TRACKING_CODE";
	public static final String UPDATE_UI = "me.empirical.android.widget.belposttracker.logic.UPDATE_UI";
	public static final int SETTINGS_REQUEST = 1;

	/**
	 * The form in add mode: no tracking code yet and no widget.
	 */
	public static void openNewParcel(FragmentActivity activity) {
		Bundle arguments = new Bundle();
		arguments.putString(TRACKING_CODE, "");
		arguments.putInt("widgetId", WidgetConstants.NO_WIDGET_ID);
		arguments.putString("calledClass", "add_parcel_activity");
		open(activity, new AddAndConfigurationParcel(), arguments);
	}

	public static void openStatuses(FragmentActivity activity, String code) {
		Bundle arguments = new Bundle();
		arguments.putString(TRACKING_CODE, code);
		open(activity, new StatusesFragment(), arguments);
	}

	private static void open(FragmentActivity activity, Fragment fragment, Bundle arguments) {
		fragment.setArguments(arguments);
		// replace removes whatever fragment the container held, and addToBackStack lets Back
		// return to it instead of leaving the activity.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.myfragment, fragment)
				.addToBackStack(null).commit();
	}

	/**
	 * The settings screen; the main activity rebuilds its screen when it returns.
	 */
	public static void openConfig(Activity activity) {
		activity.startActivityForResult(new Intent(activity, SettingsActivity.class), SETTINGS_REQUEST);
	}

	public static void copyTrackingNumber(Activity activity, String code) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The code is used both as the clip's label and as its text.
		clipboard.setPrimaryClip(ClipData.newPlainText(code, code));
		Toast.makeText(activity, activity.getString(R.string.trackingNumberCopied, code), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the main activity on the parcel's statuses (notification and widget taps).
	 */
	public static PendingIntent parcelIntent(Context context, String code) {
		// NEW_TASK is needed when starting from a non-activity context such as a widget;
		// SINGLE_TOP reuses a main activity already on top, which then gets the intent through
		// onNewIntent.
		Intent intent = new Intent(context, BelpostTrackerMainActivity.class).putExtra(TRACKING_CODE, code)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The code's hash is the request code, so each parcel gets its own PendingIntent; with one
		// shared request code, FLAG_UPDATE_CURRENT would overwrite the extra with the last code.
		return PendingIntent.getActivity(context, code.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
