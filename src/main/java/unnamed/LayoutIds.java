package unnamed;

import me.empirical.android.widget.belposttracker.R;

/**
 * The layout resources that the code uses (R.layout).
 */
public final class LayoutIds {
	public static final int activity_main = R.layout.activity_main;
	public static final int alert_dialog_sort = R.layout.alert_dialog_sort;
	public static final int fragement_listview = R.layout.fragement_listview;
	public static final int fragement_statusesview = R.layout.fragement_statusesview;
	public static final int parcel_configuration_fragement = R.layout.parcel_configuration_fragement;
	public static final int parcel_row_default = R.layout.parcel_row_default;
	public static final int parcel_row_light = R.layout.parcel_row_light;
	public static final int simple_spinner_dropdown_item = android.R.layout.simple_spinner_dropdown_item;
	public static final int simple_spinner_dropdown_item_period = R.layout.simple_spinner_dropdown_item_period;
	public static final int simple_spinner_item = android.R.layout.simple_spinner_item;
	public static final int status_row_default = R.layout.status_row_default;
	public static final int status_row_light = R.layout.status_row_light;
	public static final int widget_parcel = R.layout.widget_parcel;
}
