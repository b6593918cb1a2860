// Stand-in for usage reporting to an analytics service, which can't be had here: each event is
// written to the log.
package unnamed;

import android.util.Log;

public class ParcelNotifier {
	private static final String TAG = "UsageReporting";

	public static void send(ParcelEvent event) {
		Log.i(TAG, event.toString());
	}

	/**
	 * A parcel was saved from the form.
	 */
	public static void notifyChanged(String code) {
		send(new ParcelEvent(code, "CHANGED", "", 0));
	}
}
