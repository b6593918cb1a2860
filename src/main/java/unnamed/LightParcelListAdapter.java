package unnamed;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

public class LightParcelListAdapter extends ParcelListAdapter {
	public LightParcelListAdapter(List<ParcelConfiguration> parcels, FragmentActivity activity) {
		super(parcels, activity, LayoutIds.parcel_row_light);
	}
}
