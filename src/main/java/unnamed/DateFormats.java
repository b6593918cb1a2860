package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.empirical.android.widget.belposttracker.logic.DeleteTask;

public class DateFormats {
	/**
	 * The form in which older versions stored update times (DatabaseHandler.updateItem).
	 */
	private static final String STORED_PATTERN = "dd.MM.yyyy HH:mm";

	/**
	 * The device's date format.
	 */
	public static String format(Context context, Date date) {
		return DateFormat.getDateFormat(context).format(date);
	}

	public static Date parse(Context context, String text) {
		return parse(DateFormat.getDateFormat(context), text);
	}

	public static Date parse(String text, String pattern) {
		return parse(new SimpleDateFormat(pattern, Locale.US), text);
	}

	public static Date parseDate(String text) {
		return parse(text, STORED_PATTERN);
	}

	private static Date parse(java.text.DateFormat format, String text) {
		try {
			return format.parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Removes the parcel, its statuses, notification and widget in the background.
	 */
	public static void deleteParcel(String code, Activity activity) {
		new DeleteTask().execute(activity.getApplicationContext(), code);
	}
}
