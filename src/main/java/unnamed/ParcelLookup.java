package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.util.Date;
import java.util.Map;

import me.empirical.android.widget.belposttracker.beans.App;

/**
 * What is stored per tracking code in the default preferences: the parcel's shown state (status,
 * text, date, colour), its name and its start date.
 */
public class ParcelLookup {
	private static final String PREFIX = "me.empirical.android.widget.belposttracker.";
	private static final String STATUS = PREFIX + "PARCEL_STATUS_";
	private static final String TEXT = PREFIX + "PARCEL_TEXT_";
	private static final String DATE = PREFIX + "PARCEL_DATE_";
	private static final String COLOR = PREFIX + "PARCEL_COLOR_";
	private static final String NAME = PREFIX + "PARCEL_NAME_";
	public static final String START_TRACKING_DATE = PREFIX + "START_TRACKING_DATE_";
	private static final String[] PER_CODE = {STATUS, TEXT, DATE, COLOR, NAME, START_TRACKING_DATE};

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void storeParcelInfo(ParcelInfo info, Context context, String code) {
		prefs(context).edit().putInt(STATUS + code, info.getStatus().getCode())
				.putString(TEXT + code, info.getStatusText()).putLong(DATE + code, info.getDate().getTime())
				.putInt(COLOR + code, info.getColor()).commit();
	}

	/**
	 * With nothing stored the state is NOTHING_FOUND, with the epoch date and no text.
	 */
	public static ParcelInfo getStoredParcelInfo(Context context, String code) {
		SharedPreferences prefs = prefs(context);
		return new ParcelInfo(prefs.getString(NAME + code, null),
				ParcelStatus.fromCode(prefs.getInt(STATUS + code, ParcelStatus.NOTHING_FOUND.getCode())),
				prefs.getString(TEXT + code, ""), new Date(prefs.getLong(DATE + code, 0)),
				prefs.getInt(COLOR + code, Color.GRAY));
	}

	public static void saveName(Context context, String code, String name) {
		prefs(context).edit().putString(NAME + code, name).commit();
	}

	/**
	 * Moves everything stored under the old code to the new one.
	 */
	public static void rename(Context context, String oldCode, String newCode) {
		Map<String, ?> all = prefs(context).getAll();
		SharedPreferences.Editor editor = prefs(context).edit();
		for (String key : PER_CODE) {
			Object value = all.get(key + oldCode);
			editor.remove(key + oldCode);
			if (value instanceof Integer) {
				editor.putInt(key + newCode, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key + newCode, (Long) value);
			} else if (value instanceof String) {
				editor.putString(key + newCode, (String) value);
			}
		}
		editor.commit();
	}

	/**
	 * The status line of a parcel: its status title, or for NOT_SPECIFIED the event stored at the
	 * state's date.
	 */
	public static String describe(Context context, ParcelInfo info, String code) {
		int title = info.getStatus().getTitleResId();
		return title != 0 ? context.getString(title) : App.getDb().findStatus(code, info.getDate());
	}
}
