package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.logic.db.DatabaseHandler;

/**
 * Export and import of all parcels, with their statuses, as one JSON file in the app's external
 * files folder.
 */
public class BackupHelper {
	private static final ObjectMapper mapper = new ObjectMapper();

	private static File backupFile(Activity activity) {
		return new File(activity.getExternalFilesDir(null), "parcels-backup.json");
	}

	public static void exportInfo(Activity activity) {
		DatabaseHandler db = App.getDb();
		List<Map<String, Object>> parcels = new ArrayList<>();
		for (ParcelConfiguration configuration : db.getAllParcelConfigurationInformation()) {
			List<Map<String, Object>> statuses = new ArrayList<>();
			for (StatusRecord record : db.getStatusesByTrackingNumber(configuration.getTrackingNumber())) {
				Map<String, Object> status = new LinkedHashMap<>();
				status.put("date", record.getDate().getTime());
				status.put("event", record.getStatusText());
				status.put("place", record.getDescription());
				statuses.add(status);
			}
			Map<String, Object> parcel = new LinkedHashMap<>();
			parcel.put("trackingNumber", configuration.getTrackingNumber());
			parcel.put("name", configuration.getName());
			parcel.put("updatePeriod", configuration.getUpdatePeriod());
			parcel.put("marked", configuration.getMarked());
			parcel.put("active", configuration.getActive());
			parcel.put("statuses", statuses);
			parcels.add(parcel);
		}
		File file = backupFile(activity);
		try {
			mapper.writeValue(file, parcels);
			toast(activity, activity.getString(R.string.exportDone, file.getPath()));
		} catch (IOException e) {
			toast(activity, e.toString());
		}
	}

	/**
	 * Adds the parcels of the backup that are missing here, then reloads the list.
	 */
	@SuppressWarnings("unchecked")
	public static void importInfo(Activity activity) {
		File file = backupFile(activity);
		if (!file.exists()) {
			toast(activity, activity.getString(R.string.importNoFile));
			return;
		}
		DatabaseHandler db = App.getDb();
		int added = 0;
		try {
			List<Map<String, Object>> parcels = mapper.readValue(file, new TypeReference<List<Map<String, Object>>>() {
			});
			for (Map<String, Object> parcel : parcels) {
				String code = (String) parcel.get("trackingNumber");
				if (db.isExistInTableParcelInfoByTrackingNumber(code)) {
					continue;
				}
				ParcelConfiguration configuration = new ParcelConfiguration().setTrackingNumber(code)
						.setName((String) parcel.get("name")).setUpdatePeriod((Integer) parcel.get("updatePeriod"))
						.setWidgetId(WidgetConstants.NO_WIDGET_ID).setMarked((Boolean) parcel.get("marked"))
						.setActive((Boolean) parcel.get("active"));
				db.addParcelConfigurationInformation(configuration);
				for (Map<String, Object> status : (List<Map<String, Object>>) parcel.get("statuses")) {
					db.addParcelInfoRow(new StatusRecord(new Date(((Number) status.get("date")).longValue()),
							(String) status.get("event"), (String) status.get("place")), code);
				}
				ParcelLookup.saveName(activity, code, configuration.getName());
				DeliveryNotifier.schedule(activity, configuration);
				added++;
			}
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(UiActions.UPDATE_UI));
			toast(activity, activity.getString(R.string.importDone, added));
		} catch (IOException e) {
			toast(activity, e.toString());
		}
	}

	private static void toast(Activity activity, String text) {
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}
}
