package unnamed;

import android.app.Activity;

import java.util.List;

public class LightStatusesAdapter extends StatusesAdapter {
	public LightStatusesAdapter(List<StatusRecord> statuses, Activity activity, String trackingCode) {
		super(statuses, activity, trackingCode, LayoutIds.status_row_light);
	}
}
