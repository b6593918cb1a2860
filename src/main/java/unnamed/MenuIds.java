package unnamed;

import me.empirical.android.widget.belposttracker.R;

/**
 * The menu resources that the code uses (R.menu).
 */
public final class MenuIds {
	public static final int add_parcel_actions = R.menu.add_parcel_actions;
	public static final int parcel_main_list_actions = R.menu.parcel_main_list_actions;
	public static final int parcel_status_activity_actions = R.menu.parcel_status_activity_actions;
}
