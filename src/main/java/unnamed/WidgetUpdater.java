package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Draws a parcel's home-screen widget: name, status, text, date and colour; a tap opens the app on
 * the parcel.
 */
public class WidgetUpdater {
	public static void update(ParcelInfo info, Context context, int widgetId, String code) {
		RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.widget_parcel);
		views.setTextViewText(IdResources.widget_name, info.getParcelName());
		views.setTextViewText(IdResources.widget_status, ParcelLookup.describe(context, info, code));
		views.setTextColor(IdResources.widget_status, info.getColor());
		views.setTextViewText(IdResources.widget_text, info.getStatusText());
		views.setTextViewText(IdResources.widget_date,
				info.getDate().getTime() == 0 ? "" : DateFormats.format(context, info.getDate()));
		views.setOnClickPendingIntent(IdResources.widget_root, UiActions.parcelIntent(context, code));
		AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
	}
}
