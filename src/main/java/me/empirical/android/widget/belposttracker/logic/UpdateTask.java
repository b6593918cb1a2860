/*
 * Refreshes one tracked parcel off the main thread and delivers the result to the user.
 * doInBackground reads the parcel's name from the database, fetches and classifies a fresh status
 * when the network is up, and checks for delivery. onPostExecute then compares the result with the
 * stored copy to choose between a notification and a UI broadcast, saves it, redraws any bound
 * widget and stops the refresh indicator. The context and tracking number set in doInBackground
 * are reused by onPostExecute, so it depends on doInBackground having run first.
 */
package me.empirical.android.widget.belposttracker.logic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Date;
import java.util.List;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.logic.db.DatabaseHandler;

import unnamed.ParcelConfiguration;
import unnamed.StatusRecord;
import unnamed.ParcelStatus;
import unnamed.NetworkUtils;
import unnamed.ParcelLookup;
import unnamed.WidgetUpdater;
import unnamed.WidgetConstants;
import unnamed.NotificationHelper;
import unnamed.DeliveryNotifier;
import unnamed.ParcelInfo;

public class UpdateTask extends AsyncTask<Object, Void, ParcelInfo> {
	/**
	 * Returns the value given to setTrackingNumberLocal, not the number passed to execute, and is
	 * null until that setter is called.
	 */
	public String getTrackingNumber() {
		return trackingNumberLocal;
	}

	private String trackingNumber;
	private String trackingNumberLocal;

	private Context context;
	private SwipeRefreshLayout mPullToRefreshLayout = null;
	private ProgressDialog progressDialog = null;

	/**
	 * loads parcel data in the background. Expects a context and a tracking
	 * number, optionally followed by a pull-to-refresh layout (3 params) or a
	 * progress dialog as the fourth param.
	 */
	@Override
	protected ParcelInfo doInBackground(Object... params) {
		// Indexes 0 and 1 are required. With four params, index 2 is never read. Any other length
		// leaves both indicators null.
		context = (Context) params[0];
		trackingNumber = (String) params[1];

		if (params.length == 3) {
			mPullToRefreshLayout = (SwipeRefreshLayout) params[2];
		} else if (params.length == 4) {
			progressDialog = (ProgressDialog) params[3];
		}

		DatabaseHandler db = App.getDb();
		ParcelConfiguration parcelConfigurationInformation = db
				.getParcelConfigurationInformation(trackingNumber);
		String parcelName = parcelConfigurationInformation.getName();

		ParcelInfo parcelinfo;

		// Offline, no request is made. The result carries NO_UPDATE, a tap-to-update text, the
		// epoch date and yellow, so onPostExecute skips storing and notifying.
		if (NetworkUtils.isNetworkAvailable(context)) {
			StatusRecord statusRecord = DataConnectorFiller.doUpdateTask(trackingNumber, context);
			parcelinfo = WidgetStatusComputer.computeStatus(statusRecord);
		} else {
			String tap_to_update = context.getResources().getString(
					R.string.tapToUpdate);

			parcelinfo = new ParcelInfo(ParcelStatus.NO_UPDATE,
					tap_to_update, new Date(0), Color.YELLOW);
		}

		// Runs on both paths and checks whatever statuses the database already holds.
		checkIsParcelDelivered(db, trackingNumber);

		parcelinfo.setParcelName(parcelName);

		return parcelinfo;
	}

	@Override
	protected void onPostExecute(ParcelInfo parcelInfo) {
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		// A NO_UPDATE result leaves the stored info and the widget untouched, and only the
		// indicator cleanup below runs.
		if (!ParcelStatus.NO_UPDATE.equals(parcelInfo.getStatus())) {
			int updatedStatus = parcelInfo.getStatus().getCode();
			int currentStatus = defaultSharedPreferences.getInt("me.empirical.android.widget.belposttracker.PARCEL_STATUS_" + trackingNumber, ParcelStatus.NOTHING_FOUND.getCode());

			// The comparison uses the previously stored info before storeParcelInfo overwrites it,
			// so these steps must stay in this order.
			boolean isStatusChanged = isStatusChanged(ParcelLookup.getStoredParcelInfo(context, trackingNumber), parcelInfo);

			// A changed status becomes a system notification only while the main screen is hidden.
			// While it is visible, a local UPDATE_UI broadcast refreshes it instead. An unchanged
			// status still sends the broadcast if the screen is visible.
			if (isStatusChanged && !App.isMainActivityVisible()) {
				String messageDetails = messageDetails(parcelInfo, trackingNumber);
				String parcelDesriptionLable = parcelInfo.getParcelName();

				NotificationHelper.showStatusNotification(context, parcelDesriptionLable, messageDetails, trackingNumber);
			} else if (isStatusChanged && App.isMainActivityVisible()) { // new status available
				Intent updateUI = new Intent("me.empirical.android.widget.belposttracker.logic.UPDATE_UI");
				LocalBroadcastManager.getInstance(context).sendBroadcast(updateUI);

				NotificationHelper.handleForegroundUpdate(context, trackingNumber);
			} else {
				if (App.isMainActivityVisible()) {
					Intent updateUI = new Intent("me.empirical.android.widget.belposttracker.logic.UPDATE_UI");
					LocalBroadcastManager.getInstance(context).sendBroadcast(updateUI);
				}
			}

			DatabaseHandler db = App.getDb();
			ParcelLookup.storeParcelInfo(parcelInfo, context, trackingNumber);

			ParcelConfiguration parcelConfigurationInformation = db
					.getParcelConfigurationInformation(trackingNumber);

			// Parcels not bound to a home-screen widget skip the widget redraw.
			if (parcelConfigurationInformation.getWidgetId() != WidgetConstants.INVALID_WIDGET_ID) {
				WidgetUpdater.update(parcelInfo, context, parcelConfigurationInformation.getWidgetId(),
						trackingNumber);
			}
		}

		// Stops whichever indicator doInBackground received. The finally block clears both
		// references so the finished task keeps no UI objects.
		try {
			if (mPullToRefreshLayout != null
					&& mPullToRefreshLayout.isRefreshing()) {
				mPullToRefreshLayout.setRefreshing(false);
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		} finally {
			mPullToRefreshLayout = null;
			progressDialog = null;
		}
		super.onPostExecute(parcelInfo);
	}

	/**
	 * check whether the parcel has been delivered and notify user if so
	 *
	 * @param trackingNumber
	 */
	private void checkIsParcelDelivered(DatabaseHandler db, String trackingNumber) {
		// If the stored statuses count as delivered, the user is notified and the parcel's
		// delivery value in the database is set to 0.
		List<StatusRecord> latestStatuses = db.getStatusesByTrackingNumber(trackingNumber);

		if (App.dcf.isParcelDelivered(context, latestStatuses)) {
			DeliveryNotifier.notifyDelivered(context, trackingNumber);
			db.setDeliveryStatus(trackingNumber, 0);
		}
	}

	/***
	 * check if status changed
	 *
	 * @return
	 */
	private boolean isStatusChanged(ParcelInfo parcelinfo,
			ParcelInfo parcelinfoUpdated) {
		// Two NOTHING_FOUND results never count as a change, even when their dates or texts
		// differ. Otherwise the date is compared first, then the text, then the status. For
		// example, an equal date with a changed text returns true at the text check.
		if (ParcelStatus.NOTHING_FOUND
				.equals(parcelinfo.getStatus())
				&& ParcelStatus.NOTHING_FOUND
						.equals(parcelinfoUpdated.getStatus())) {
			return false;
		}

		if (!parcelinfo.getDate().equals(
				parcelinfoUpdated.getDate())) {
			return true;
		}

		if (!parcelinfo.getStatusText().equals(
				parcelinfoUpdated.getStatusText())) {
			return true;
		}

		if (!parcelinfo.getStatus().equals(
				parcelinfoUpdated.getStatus())) {
			return true;
		}

		return false;
	}

	private String messageDetails(ParcelInfo parcelInfo, String trackingNumber) {
		String status;

		// For NOT_SPECIFIED, the message is the status text stored in the database for this
		// tracking number and date. Any other status uses its title string resource.
		if (ParcelStatus.NOT_SPECIFIED.equals(parcelInfo
				.getStatus())) {
			Date date = parcelInfo.getDate();

			status = App.getDb().findStatus(trackingNumber, date);
		} else {
			status = context.getResources().getString(
					parcelInfo.getStatus().getTitleResId());
		}

		return status;
	}

	public void setTrackingNumberLocal(String trackingNumberLocal) {
		this.trackingNumberLocal = trackingNumberLocal;
	}
}
