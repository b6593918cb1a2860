package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.beans.App;

/**
 * Background updates: a repeating alarm per parcel, by its update period, whose broadcast this
 * receiver takes; and the notification of a delivered parcel.
 */
public class DeliveryNotifier extends BroadcastReceiver {

	public static void notifyDelivered(Context context, String code) {
		String name = App.getDb().getParcelConfigurationInformation(code).getName();
		NotificationHelper.showStatusNotification(context, name, context.getString(R.string.statusDelivered), code);
	}

	public static void schedule(Context context, ParcelConfiguration configuration) {
		long period = configuration.getUpdatePeriod() * 60_000L;
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + period, period,
				alarmIntent(context, configuration.getTrackingNumber()));
	}

	private static PendingIntent alarmIntent(Context context, String code) {
		Intent intent = new Intent(context, DeliveryNotifier.class).putExtra(UiActions.TRACKING_CODE, code);
		return PendingIntent.getBroadcast(context, code.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Updates the parcel while it is active; the alarm of a delivered or deleted parcel stops.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String code = intent.getStringExtra(UiActions.TRACKING_CODE);
		ParcelConfiguration configuration = App.getDb().getParcelConfigurationInformation(code);
		if (configuration.getTrackingNumber() != null && configuration.getActive()) {
			App.runLoaderAsyncTask(context, code, null);
		} else {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context, code));
		}
	}
}
