package unnamed;

import android.app.Activity;

import java.util.List;

import me.empirical.android.widget.belposttracker.R;

public class DefaultStatusesAdapter extends StatusesAdapter {
	public DefaultStatusesAdapter(List<StatusRecord> statuses, Activity activity, String trackingCode) {
		super(statuses, activity, trackingCode, R.layout.status_row_default);
	}
}
