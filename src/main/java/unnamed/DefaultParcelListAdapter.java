package unnamed;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

public class DefaultParcelListAdapter extends ParcelListAdapter {
	public DefaultParcelListAdapter(List<ParcelConfiguration> parcels, FragmentActivity activity) {
		super(parcels, activity, LayoutIds.parcel_row_default);
	}
}
