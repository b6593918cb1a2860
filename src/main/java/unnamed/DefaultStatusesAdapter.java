package unnamed;

import android.app.Activity;

import java.util.List;

public class DefaultStatusesAdapter extends StatusesAdapter {
	public DefaultStatusesAdapter(List<StatusRecord> statuses, Activity activity, String trackingCode) {
		super(statuses, activity, trackingCode, LayoutIds.status_row_default);
	}
}
