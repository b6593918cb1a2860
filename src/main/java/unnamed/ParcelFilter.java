package unnamed;

import java.util.List;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.logic.db.DatabaseHandler;

/**
 * Which parcels the list shows: one list query of DatabaseHandler each.
 */
public enum ParcelFilter {
	ALL(R.string.filterAll),
	ACTIVE(R.string.filterActive),
	DELIVERED(R.string.filterDelivered),
	MARKED(R.string.filterMarked),
	NEW_STATUSES(R.string.filterNewStatuses),
	WITHOUT_WIDGET(R.string.filterWithoutWidget);

	private final int titleRes;

	ParcelFilter(int titleRes) {
		this.titleRes = titleRes;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public List<ParcelConfiguration> load(DatabaseHandler db) {
		switch (this) {
			case ACTIVE:
				return db.getActiveParcelConfigurationInformation();
			case DELIVERED:
				return db.getDeliveredParcelConfigurationInformation();
			case MARKED:
				return db.getMarkedParcelConfigurationInformation();
			case NEW_STATUSES:
				return db.getNewStatusParcelConfigurationInformation();
			case WITHOUT_WIDGET:
				return db.getParcelConfigurationInformationWithoutWidget();
			default:
				return db.getAllParcelConfigurationInformation();
		}
	}
}
