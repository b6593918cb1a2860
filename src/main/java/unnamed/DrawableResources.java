package unnamed;

import me.empirical.android.widget.belposttracker.R;

/**
 * The drawable resources that the code uses (R.drawable).
 */
public final class DrawableResources {
	public static final int add_48 = R.drawable.add_48;
	public static final int edit_48 = R.drawable.edit_48;
	public static final int filters_48 = R.drawable.filters_48;
	public static final int ic_parcel = R.drawable.ic_parcel;
}
