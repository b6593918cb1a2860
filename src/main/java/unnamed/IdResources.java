package unnamed;

import me.empirical.android.widget.belposttracker.R;

/**
 * The id resources that the code uses (R.id).
 */
public final class IdResources {
	public static final int actionSortItems = R.id.actionSortItems;
	public static final int action_new_parcel = R.id.action_new_parcel;
	public static final int action_scan_code = R.id.action_scan_code;
	public static final int action_settings = R.id.action_settings;
	public static final int choose_type_start_date = R.id.choose_type_start_date;
	public static final int contactUs = R.id.contactUs;
	public static final int copyTrackingNumber = R.id.copyTrackingNumber;
	public static final int drawer = R.id.drawer;
	public static final int exportInfo = R.id.exportInfo;
	public static final int fab = R.id.fab;
	public static final int faveButtonMenu = R.id.faveButtonMenu;
	public static final int filters = R.id.filters;
	public static final int groupSort = R.id.groupSort;
	public static final int home = android.R.id.home;
	public static final int importInfo = R.id.importInfo;
	public static final int main_ok = R.id.main_ok;
	public static final int makeDelivered = R.id.makeDelivered;
	public static final int makeUnDelivered = R.id.makeUnDelivered;
	public static final int manual_date_layout = R.id.manual_date_layout;
	public static final int markAllReadMenu = R.id.markAllReadMenu;
	public static final int myfragment = R.id.myfragment;
	public static final int name_tracking_parcel = R.id.name_tracking_parcel;
	public static final int nothingfoundtextview = R.id.nothingfoundtextview;
	public static final int openConfig = R.id.openConfig;
	public static final int parcel_code = R.id.parcel_code;
	public static final int parcel_date = R.id.parcel_date;
	public static final int parcel_name = R.id.parcel_name;
	public static final int parcel_status = R.id.parcel_status;
	public static final int rateApplication = R.id.rateApplication;
	public static final int recycle_view_list_parcels = R.id.recycle_view_list_parcels;
	public static final int refresh = R.id.refresh;
	public static final int refreshAll = R.id.refreshAll;
	public static final int refreshNothing = R.id.refreshNothing;
	public static final int removeParcelMenu = R.id.removeParcelMenu;
	public static final int search = R.id.search;
	public static final int search_src_text = androidx.appcompat.R.id.search_src_text;
	public static final int sortAsckending = R.id.sortAsckending;
	public static final int sortCountDays = R.id.sortCountDays;
	public static final int sortCountDaysWrapper = R.id.sortCountDaysWrapper;
	public static final int sortEventTime = R.id.sortEventTime;
	public static final int sortEventTimeWrapper = R.id.sortEventTimeWrapper;
	public static final int sortNameType = R.id.sortNameType;
	public static final int sortNameTypeWrapper = R.id.sortNameTypeWrapper;
	public static final int sortTrackingNumber = R.id.sortTrackingNumber;
	public static final int sortTrackingNumberWrapper = R.id.sortTrackingNumberWrapper;
	public static final int startTrackingTime = R.id.startTrackingTime;
	public static final int status_date = R.id.status_date;
	public static final int status_place = R.id.status_place;
	public static final int status_text = R.id.status_text;
	public static final int statuses_list_view = R.id.statuses_list_view;
	public static final int tracking_code = R.id.tracking_code;
	public static final int unfaveButtonMenu = R.id.unfaveButtonMenu;
	public static final int updatePeriodSpinner = R.id.updatePeriodSpinner;
	public static final int widget_date = R.id.widget_date;
	public static final int widget_name = R.id.widget_name;
	public static final int widget_root = R.id.widget_root;
	public static final int widget_status = R.id.widget_status;
	public static final int widget_text = R.id.widget_text;
}
