/*
 * Binds a list of StatusRecord to RecyclerView rows inflated from the layout the subclass passes
 * in. Each row shows the date followed by the device's time format, then the text and the place,
 * and the text is bold while newFlag is above zero. A tap first writes the read state through the
 * database, then clears the record's flag in memory and redraws only that row.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.beans.App;

/**
 * A parcel's statuses: a row shows the date, the event and the place; unread rows are bold, and a
 * tap on one marks it read.
 */
public abstract class StatusesAdapter extends RecyclerView.Adapter<StatusesAdapter.Holder> {
	private final Activity activity;
	private final String trackingCode;
	private final int rowLayout;
	/**
	 * Not final, because setStatuses swaps in a new list and then redraws every row, with no
	 * per-item diff.
	 */
	private List<StatusRecord> statuses;

	protected StatusesAdapter(List<StatusRecord> statuses, Activity activity, String trackingCode, int rowLayout) {
		this.statuses = statuses;
		this.activity = activity;
		this.trackingCode = trackingCode;
		this.rowLayout = rowLayout;
	}

	public void setStatuses(List<StatusRecord> statuses) {
		this.statuses = statuses;
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull final Holder holder, int position) {
		final StatusRecord record = statuses.get(position);
		holder.date.setText(DateFormats.format(activity, record.getDate()) + " "
				+ DateFormat.getTimeFormat(activity).format(record.getDate()));
		holder.text.setText(record.getStatusText());
		holder.place.setText(record.getDescription());
		// getNewFlag returns an Integer that unboxes here, so any value above zero, not only 1,
		// counts as unread.
		holder.text.setTypeface(null, record.getNewFlag() > 0 ? Typeface.BOLD : Typeface.NORMAL);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				App.getDb().updateItemNewStatus(record, trackingCode);
				record.setNewFlag(0);
				// The position is read at click time, not captured at bind time, so the tapped row
				// is the one redrawn even if rows moved after binding.
				notifyItemChanged(holder.getAdapterPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		return statuses.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final TextView date;
		final TextView text;
		final TextView place;

		Holder(View row) {
			super(row);
			date = row.findViewById(R.id.status_date);
			text = row.findViewById(R.id.status_text);
			place = row.findViewById(R.id.status_place);
		}
	}
}
