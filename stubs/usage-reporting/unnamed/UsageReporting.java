// Stand-in for usage reporting to an analytics service, which can't be had here: reporting is on,
// and ParcelNotifier writes each event to the log.
package unnamed;

public class UsageReporting {
	public static boolean isEnabled() {
		return true;
	}
}
