package unnamed;

import me.empirical.android.widget.belposttracker.R;

/**
 * The state a parcel is shown in. The code is what preferences store; the title is the text of
 * the notification and of the widget (NOT_SPECIFIED has none: its text is the event itself).
 */
public enum ParcelStatus {
	NOTHING_FOUND(0, R.string.statusNotFound),
	NO_UPDATE(1, R.string.tapToUpdate),
	DELIVERED(2, R.string.statusDelivered),
	NOT_SPECIFIED(3, 0),
	LOADING(4, R.string.statusLoading);

	private final int code;
	private final int titleResId;

	ParcelStatus(int code, int titleResId) {
		this.code = code;
		this.titleResId = titleResId;
	}

	/**
	 * An unknown or null code gives NOTHING_FOUND.
	 */
	public static ParcelStatus fromCode(Integer code) {
		for (ParcelStatus status : values()) {
			if (code != null && status.code == code) {
				return status;
			}
		}
		return NOTHING_FOUND;
	}

	public int getCode() {
		return code;
	}

	public int getTitleResId() {
		return titleResId;
	}
}
