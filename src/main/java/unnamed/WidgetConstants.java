package unnamed;

public class WidgetConstants {
	/**
	 * The widget id of a parcel without a widget: what deleteWidgetIdFromParcel writes and the
	 * "without widget" query reads.
	 */
	public static final Integer NO_WIDGET_ID = -2;
	/**
	 * The same id compared by value: a parcel with it has no widget to refresh.
	 */
	public static final int INVALID_WIDGET_ID = NO_WIDGET_ID;
}
