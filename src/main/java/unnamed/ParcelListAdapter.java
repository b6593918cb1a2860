package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.empirical.android.widget.belposttracker.R;

/**
 * The parcel list: a row shows the name, tracking number, latest status and its date, and a tap
 * opens the parcel's statuses. The filter keeps the rows whose name or tracking number contains
 * the typed text.
 */
public abstract class ParcelListAdapter extends RecyclerView.Adapter<ParcelListAdapter.Holder> implements Filterable {
	private final FragmentActivity activity;
	private final int rowLayout;
	private List<ParcelConfiguration> parcels;
	private List<ParcelConfiguration> shown;

	protected ParcelListAdapter(List<ParcelConfiguration> parcels, FragmentActivity activity, int rowLayout) {
		this.activity = activity;
		this.rowLayout = rowLayout;
		this.parcels = parcels;
		this.shown = parcels;
	}

	public void setParcels(List<ParcelConfiguration> parcels) {
		this.parcels = parcels;
		this.shown = parcels;
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull Holder holder, int position) {
		final ParcelConfiguration parcel = shown.get(position);
		ParcelInfo info = parcel.getLookupInfo();
		holder.name.setText(parcel.getName());
		holder.code.setText(parcel.getTrackingNumber());
		holder.status.setText(ParcelLookup.describe(activity, info, parcel.getTrackingNumber()));
		holder.date.setText(info.getDate().getTime() == 0 ? "" : DateFormats.format(activity, info.getDate()));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UiActions.openStatuses(activity, parcel.getTrackingNumber());
			}
		});
	}

	@Override
	public int getItemCount() {
		return shown.size();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence text) {
				String query = text.toString().toLowerCase(Locale.ROOT);
				List<ParcelConfiguration> found = new ArrayList<>();
				for (ParcelConfiguration parcel : parcels) {
					if (parcel.getName().toLowerCase(Locale.ROOT).contains(query)
							|| parcel.getTrackingNumber().toLowerCase(Locale.ROOT).contains(query)) {
						found.add(parcel);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence text, FilterResults results) {
				shown = (List<ParcelConfiguration>) results.values;
				notifyDataSetChanged();
			}
		};
	}

	static class Holder extends RecyclerView.ViewHolder {
		final TextView name;
		final TextView code;
		final TextView status;
		final TextView date;

		Holder(View row) {
			super(row);
			name = row.findViewById(R.id.parcel_name);
			code = row.findViewById(R.id.parcel_code);
			status = row.findViewById(R.id.parcel_status);
			date = row.findViewById(R.id.parcel_date);
		}
	}
}
