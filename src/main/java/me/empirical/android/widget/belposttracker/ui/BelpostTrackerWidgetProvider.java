package me.empirical.android.widget.belposttracker.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.logic.db.DatabaseHandler;

import unnamed.ParcelLookup;
import unnamed.UiActions;
import unnamed.WidgetUpdater;

/**
 * The home-screen widget: each widget shows the parcel whose row holds its id.
 */
public class BelpostTrackerWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
		for (int widgetId : widgetIds) {
			String code = App.getDb().getParcelConfigurationInformation(widgetId).getTrackingNumber();
			if (code == null) {
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_parcel);
				views.setTextViewText(R.id.widget_name, context.getString(R.string.widgetNoParcel));
				manager.updateAppWidget(widgetId, views);
			} else {
				WidgetUpdater.update(ParcelLookup.getStoredParcelInfo(context, code), context, widgetId, code);
			}
		}
	}

	/**
	 * The form's broadcast for a saved parcel (its tracking code and widget id) loads the parcel's
	 * statuses; the widget shows them when the update ends.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String code = intent.getStringExtra(UiActions.TRACKING_CODE);
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) && code != null) {
			App.runLoaderAsyncTask(context, code, null);
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onDeleted(Context context, int[] widgetIds) {
		DatabaseHandler db = App.getDb();
		for (int widgetId : widgetIds) {
			String code = db.getParcelConfigurationInformation(widgetId).getTrackingNumber();
			if (code != null) {
				db.deleteWidgetIdFromParcel(code);
			}
		}
	}

	/**
	 * Redraws every widget after the parcel's row is gone, so none shows it any more.
	 */
	public static void deleteParcelWidget(Context context, String code) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		new BelpostTrackerWidgetProvider().onUpdate(context, manager,
				manager.getAppWidgetIds(new ComponentName(context, BelpostTrackerWidgetProvider.class)));
	}
}
