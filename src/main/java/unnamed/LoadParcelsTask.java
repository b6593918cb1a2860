package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.logic.sort.MainListSortType;
import me.empirical.android.widget.belposttracker.logic.sort.SortUtils;
import me.empirical.android.widget.belposttracker.ui.fragments.ListParcelsNewViewFragment;

/**
 * Reads the filter's parcels, sorts them as the sort dialog saved, and hands them to the list.
 * Expects a context, the ParcelFilter and the list fragment.
 */
public class LoadParcelsTask extends AsyncTask<Object, Void, List<ParcelConfiguration>> {
	private Context context;
	private ListParcelsNewViewFragment fragment;

	@Override
	protected List<ParcelConfiguration> doInBackground(Object... params) {
		context = (Context) params[0];
		fragment = (ListParcelsNewViewFragment) params[2];
		List<ParcelConfiguration> parcels = ((ParcelFilter) params[1]).load(App.getDb());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Comparator<ParcelConfiguration> comparator = MainListSortType
				.getParcelStatus(prefs.getString(SortUtils.SORT_TYPE, null)).getComparator();
		Collections.sort(parcels, prefs.getBoolean(SortUtils.SORT_ASCENDING, true) ? comparator
				: Collections.reverseOrder(comparator));
		return parcels;
	}

	@Override
	protected void onPostExecute(List<ParcelConfiguration> parcels) {
		fragment.onParcelsReady(parcels, context);
	}
}
