package unnamed;

import android.content.Context;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.beans.App;

/**
 * The parcel's notification, tagged with its tracking code, on the channel that App creates.
 */
public class NotificationHelper {
	private static final int NOTIFICATION_ID = 1;

	public static void showStatusNotification(Context context, String title, String text, String code) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
				context.getPackageName() + "_PACKAGE_CHANNEL")
				.setSmallIcon(R.drawable.ic_parcel).setContentTitle(title).setContentText(text)
				.setContentIntent(UiActions.parcelIntent(context, code)).setAutoCancel(true);
		NotificationManagerCompat.from(context).notify(code, NOTIFICATION_ID, builder.build());
	}

	/**
	 * A new status while the app is in front: the list refreshes, and a short toast names the
	 * parcel.
	 */
	public static void handleForegroundUpdate(Context context, String code) {
		String name = App.getDb().getParcelConfigurationInformation(code).getName();
		Toast.makeText(context, context.getString(R.string.newStatusFor, name), Toast.LENGTH_SHORT).show();
	}

	public static void dismiss(String code, Context context) {
		NotificationManagerCompat.from(context).cancel(code, NOTIFICATION_ID);
	}
}
