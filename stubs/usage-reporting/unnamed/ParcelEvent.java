// Stand-in for usage reporting to an analytics service, which can't be had here: one reported
// event.
package unnamed;

public class ParcelEvent {
	private final String trackingCode;
	private final String type;
	private final String detail;
	private final int count;

	public ParcelEvent(String trackingCode, String type, String detail, int count) {
		this.trackingCode = trackingCode;
		this.type = type;
		this.detail = detail;
		this.count = count;
	}

	@Override
	public String toString() {
		return type + " " + trackingCode + " " + detail + " (" + count + ")";
	}
}
