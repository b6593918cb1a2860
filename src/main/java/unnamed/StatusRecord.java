package unnamed;

import java.util.Date;
import java.util.Objects;

/**
 * One tracking event: its date, its text and the place where it happened. The new flag is 1 while
 * the event is unread. Records are equal when date, text and place are; they sort by date, oldest
 * first.
 */
public class StatusRecord implements Comparable<StatusRecord> {
	private final Date date;
	private final String statusText;
	private final String description;
	private Integer newFlag = 0;

	public StatusRecord(Date date, String statusText, String description) {
		this.date = date;
		this.statusText = statusText;
		this.description = description;
	}

	public Date getDate() {
		return date;
	}

	public String getStatusText() {
		return statusText;
	}

	public String getDescription() {
		return description;
	}

	public Integer getNewFlag() {
		return newFlag;
	}

	public void setNewFlag(int newFlag) {
		this.newFlag = newFlag;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof StatusRecord)) {
			return false;
		}
		StatusRecord record = (StatusRecord) other;
		return Objects.equals(date, record.date) && Objects.equals(statusText, record.statusText)
				&& Objects.equals(description, record.description);
	}

	@Override
	public int hashCode() {
		return Objects.hash(date, statusText, description);
	}

	@Override
	public int compareTo(StatusRecord other) {
		return date.compareTo(other.date);
	}
}
