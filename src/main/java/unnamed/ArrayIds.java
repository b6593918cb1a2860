package unnamed;

import me.empirical.android.widget.belposttracker.R;

/**
 * The array resources that the code uses (R.array).
 */
public final class ArrayIds {
	public static final int typetrack = R.array.typetrack;
	public static final int updatePeriodArray = R.array.updatePeriodArray;
}
