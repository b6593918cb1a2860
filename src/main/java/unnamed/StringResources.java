package unnamed;

import me.empirical.android.widget.belposttracker.R;

/**
 * The string resources that the code uses (R.string).
 */
public final class StringResources {
	public static final int activitySendName = R.string.activitySendName;
	public static final int addParcelTitle = R.string.addParcelTitle;
	public static final int app_name = R.string.app_name;
	public static final int button_scan_label = R.string.button_scan_label;
	public static final int deleteButtonCancel = R.string.deleteButtonCancel;
	public static final int deleteButtonYes = R.string.deleteButtonYes;
	public static final int deleteParcelMessage = R.string.deleteParcelMessage;
	public static final int deleteParcelTitle = R.string.deleteParcelTitle;
	public static final int editParcelTitle = R.string.editParcelTitle;
	public static final int errorCodeUsed = R.string.errorCodeUsed;
	public static final int errorName = R.string.errorName;
	public static final int errorTrackingCode = R.string.errorTrackingCode;
	public static final int exportDone = R.string.exportDone;
	public static final int filterActive = R.string.filterActive;
	public static final int filterAll = R.string.filterAll;
	public static final int filterDelivered = R.string.filterDelivered;
	public static final int filterMarked = R.string.filterMarked;
	public static final int filterNewStatuses = R.string.filterNewStatuses;
	public static final int filterWithoutWidget = R.string.filterWithoutWidget;
	public static final int formError = R.string.formError;
	public static final int importDone = R.string.importDone;
	public static final int importNoFile = R.string.importNoFile;
	public static final int interstitialAdUnit = R.string.interstitialAdUnit;
	public static final int menu_search_hint = R.string.menu_search_hint;
	public static final int newStatusFor = R.string.newStatusFor;
	public static final int parcel_service_name = R.string.parcel_service_name;
	public static final int sortDialogTitle = R.string.sortDialogTitle;
	public static final int statusDelivered = R.string.statusDelivered;
	public static final int statusLoading = R.string.statusLoading;
	public static final int statusNotFound = R.string.statusNotFound;
	public static final int subjectEmail = R.string.subjectEmail;
	public static final int tapToUpdate = R.string.tapToUpdate;
	public static final int trackingNumberCopied = R.string.trackingNumberCopied;
	public static final int widgetNoParcel = R.string.widgetNoParcel;
}
