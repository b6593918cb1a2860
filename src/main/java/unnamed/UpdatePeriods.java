package unnamed;

/**
 * The update periods of the form's spinner (updatePeriodArray), in minutes, by position.
 */
public class UpdatePeriods {
	private static final int[] MINUTES = {15, 30, 60, 180, 360, 720, 1440};
	private static final int DEFAULT_POSITION = 3;

	public static int fromPosition(int position) {
		return MINUTES[position];
	}

	/**
	 * A period that the spinner does not offer gives the default position.
	 */
	public static int toPosition(int period) {
		for (int position = 0; position < MINUTES.length; position++) {
			if (MINUTES[position] == period) {
				return position;
			}
		}
		return DEFAULT_POSITION;
	}
}
