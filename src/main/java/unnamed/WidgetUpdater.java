/*
 * Builds RemoteViews for one widget from a ParcelInfo and passes them to AppWidgetManager, which
 * replaces that widget's whole view.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import me.empirical.android.widget.belposttracker.R;

/**
 * Draws a parcel's home-screen widget: name, status, text, date and colour; a tap opens the app on
 * the parcel.
 */
public class WidgetUpdater {
	public static void update(ParcelInfo info, Context context, int widgetId, String code) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_parcel);
		views.setTextViewText(R.id.widget_name, info.getParcelName());
		// describe uses the status title, or for NOT_SPECIFIED the event text looked up in the
		// database.
		views.setTextViewText(R.id.widget_status, ParcelLookup.describe(context, info, code));
		views.setTextColor(R.id.widget_status, info.getColor());
		views.setTextViewText(R.id.widget_text, info.getStatusText());
		// A zero date, which getStoredParcelInfo returns when nothing is stored, shows as an empty
		// field instead of the epoch.
		views.setTextViewText(R.id.widget_date,
				info.getDate().getTime() == 0 ? "" : DateFormats.format(context, info.getDate()));
		views.setOnClickPendingIntent(R.id.widget_root, UiActions.parcelIntent(context, code));
		AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
	}
}
