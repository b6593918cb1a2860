/*
 * Adds a tracking code to a string set kept under one key in the default preferences; a repeated
 * code leaves the set unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Every tracking code that was ever tracked here.
 */
public class TrackingHistory {
	private static final String KEY = "me.empirical.android.widget.belposttracker.TRACKING_HISTORY";

	public static void register(String code, Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Copied, because the set returned by getStringSet must not be changed in place.
		Set<String> codes = new HashSet<>(prefs.getStringSet(KEY, new HashSet<String>()));
		codes.add(code);
		prefs.edit().putStringSet(KEY, codes).commit();
	}
}
