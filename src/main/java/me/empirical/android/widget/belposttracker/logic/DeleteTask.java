/*
 * Deletes everything stored for one tracking number on a background thread, expecting params[0] as
 * a Context and params[1] as the number. It reads the parcel's configuration first, deletes its
 * content and status rows, dismisses its notification and removes its widget. It then frees a
 * positive widget id and finally lets the connector run its own deleteParcel cleanup.
 */
package me.empirical.android.widget.belposttracker.logic;

import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.os.AsyncTask;

import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.logic.db.DatabaseHandler;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerWidgetProvider;

import unnamed.ParcelConfiguration;
import unnamed.NotificationHelper;

public class DeleteTask extends AsyncTask<Object, Void, Void> {

	@Override
	protected Void doInBackground(Object... params) {
		Context context = (Context) params[0];
		String trackingNumber = (String) params[1];
		// remove all data for this parcel.
		DatabaseHandler db = App.getDb();
		// Read before the info row is deleted below, so the widget id is still there.
		ParcelConfiguration paramsForParcel = db.getParcelConfigurationInformation(trackingNumber);
		db.deleteParcelContentInfoRow(trackingNumber);
		db.deleteByParcelName(trackingNumber);
		NotificationHelper.dismiss(trackingNumber, context);
		BelpostTrackerWidgetProvider.deleteParcelWidget(context,
				trackingNumber);
		// A null or non-positive widget id means no widget was bound, so nothing is released.
		if (paramsForParcel.getWidgetId() != null && paramsForParcel.getWidgetId() > 0) {
			AppWidgetHost host = new AppWidgetHost(context, 0);
			host.deleteAppWidgetId(paramsForParcel.getWidgetId());
		}
		// DataConnection inherits the empty deleteParcel from DataConnectionAbstract.
		App.dcf.deleteParcel(context, trackingNumber);		
		return null;
	}
}
