package unnamed;

import java.util.Date;

/**
 * What a parcel shows in the list, the widget and the notification: its status, the text and date
 * of its latest event, a colour and the parcel's name.
 */
public class ParcelInfo {
	private final ParcelStatus status;
	private final String statusText;
	private final Date date;
	private final int color;
	private String parcelName;

	public ParcelInfo(ParcelStatus status, String statusText, Date date, int color) {
		this(null, status, statusText, date, color);
	}

	public ParcelInfo(String parcelName, ParcelStatus status, String statusText, Date date, int color) {
		this.parcelName = parcelName;
		this.status = status;
		this.statusText = statusText;
		this.date = date;
		this.color = color;
	}

	public ParcelStatus getStatus() {
		return status;
	}

	public String getStatusText() {
		return statusText;
	}

	public Date getDate() {
		return date;
	}

	public int getColor() {
		return color;
	}

	public String getParcelName() {
		return parcelName;
	}

	public void setParcelName(String parcelName) {
		this.parcelName = parcelName;
	}
}
