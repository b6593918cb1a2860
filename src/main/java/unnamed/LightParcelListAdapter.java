package unnamed;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import me.empirical.android.widget.belposttracker.R;

public class LightParcelListAdapter extends ParcelListAdapter {
	public LightParcelListAdapter(List<ParcelConfiguration> parcels, FragmentActivity activity) {
		super(parcels, activity, R.layout.parcel_row_light);
	}
}
