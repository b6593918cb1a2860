package unnamed;

import android.preference.PreferenceManager;

import java.util.Date;

import me.empirical.android.widget.belposttracker.beans.App;

/**
 * One row of the parcel info table, which is also one item of the parcel list. A new
 * configuration is unmarked and active.
 */
public class ParcelConfiguration {
	private static final long DAY = 24L * 60 * 60 * 1000;

	private String trackingNumber;
	private String name;
	private int updatePeriod;
	private Integer widgetId;
	private Boolean marked = Boolean.FALSE;
	private Boolean active = Boolean.TRUE;
	private Boolean statusChanged = Boolean.FALSE;
	private ParcelInfo lookupInfo;

	public String getTrackingNumber() {
		return trackingNumber;
	}

	public ParcelConfiguration setTrackingNumber(String trackingNumber) {
		this.trackingNumber = trackingNumber;
		return this;
	}

	public String getName() {
		return name;
	}

	public ParcelConfiguration setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * Minutes between background updates (UpdatePeriods).
	 */
	public int getUpdatePeriod() {
		return updatePeriod;
	}

	public ParcelConfiguration setUpdatePeriod(int updatePeriod) {
		this.updatePeriod = updatePeriod;
		return this;
	}

	public Integer getWidgetId() {
		return widgetId;
	}

	public ParcelConfiguration setWidgetId(Integer widgetId) {
		this.widgetId = widgetId;
		return this;
	}

	public Boolean getMarked() {
		return marked;
	}

	public ParcelConfiguration setMarked(Boolean marked) {
		this.marked = marked;
		return this;
	}

	public Boolean getActive() {
		return active;
	}

	public ParcelConfiguration setActive(Boolean active) {
		this.active = active;
		return this;
	}

	public Boolean getStatusChanged() {
		return statusChanged;
	}

	public ParcelConfiguration setStatusChanged(Boolean statusChanged) {
		this.statusChanged = statusChanged;
		return this;
	}

	/**
	 * The parcel's stored state (ParcelLookup), read with the row.
	 */
	public ParcelInfo getLookupInfo() {
		return lookupInfo;
	}

	public ParcelConfiguration setLookupInfo(ParcelInfo lookupInfo) {
		this.lookupInfo = lookupInfo;
		return this;
	}

	/**
	 * The date of the parcel's latest status.
	 */
	public Date getEventTime() {
		return lookupInfo == null ? null : lookupInfo.getDate();
	}

	/**
	 * Whole days since the start date that the form stores; 0 there means tracking starts now.
	 */
	public Integer getDaysOnWay() {
		long start = PreferenceManager.getDefaultSharedPreferences(App.getContext())
				.getLong(ParcelLookup.START_TRACKING_DATE + trackingNumber, 0);
		return start == 0 ? 0 : (int) ((System.currentTimeMillis() - start) / DAY);
	}
}
