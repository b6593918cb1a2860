package me.empirical.android.widget.belposttracker.logic;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.empirical.android.widget.belposttracker.beans.App;
import me.empirical.android.widget.belposttracker.logic.db.DatabaseHandler;

import unnamed.ParcelEvent;
import unnamed.NotificationHelper;
import unnamed.ParcelNotifier;
import unnamed.StatusRecord;
import unnamed.UsageReporting;

/**
 * This class makes update of tracking the info.
 */
public class DataConnectorFiller {

	private static final String LOG = DataConnectorFiller.class.getName();

	/**
	 * True if any record carries the placeholder text produced by DataConnection.
	 */
	private static boolean checkIsCurrentlyAvailableContainNothingFound(
			List<StatusRecord> dataFromDb) {
			for (StatusRecord inform : dataFromDb) {
				if (inform.getStatusText().equals(
						"Not found, please try again later")) return true;
			}
		return false;
	}
	
	/**
	 * Returns the last new status after sorting, or a "noupdate" record dated now when nothing was
	 * stored.
	 */
	private static StatusRecord databaseUpdate(
			List<StatusRecord> dataFromConnection, String trackingNumber,
			Context context) {
		// collect all data from db
		DatabaseHandler db = App.getDb();
		List<StatusRecord> infoFromDb = db
				.getStatusesByTrackingNumber(trackingNumber);
		// collect records from connection that are not in db yet
		List<StatusRecord> newStatuses = findNewStatuses(infoFromDb, dataFromConnection);
		if (newStatuses.size() > 0) {
			boolean isCurrentlyAvailableContainNothingFound = checkIsCurrentlyAvailableContainNothingFound(infoFromDb);
			// remove old records with nothing found
			if (isCurrentlyAvailableContainNothingFound) {
				// A stored placeholder is wiped, along with its notification, before real statuses
				// or a fresher placeholder are written.
				db.deleteByParcelName(trackingNumber);
				NotificationHelper.dismiss(trackingNumber, context);
			}
			// else move only new record
			Collections.sort(newStatuses);
			for (StatusRecord inform : newStatuses) {
				db.addParcelInfoRow(inform, trackingNumber);
			}
			return newStatuses.get(newStatuses.size() - 1);
		} else
			return new StatusRecord(new Date(), "noupdate", "");
	}

	/**
	 * Start update task of information from connection to db.
	 * 
	 * @param trackingNumber
	 * @param context
	 */
	public static StatusRecord doUpdateTask(String trackingNumber,
			Context context) {
		List<StatusRecord> dataFromConnection = prepareInfo(trackingNumber, context);
		return databaseUpdate(dataFromConnection, trackingNumber, context);
	}

	/**
	 * Compares statuses retrieved from database and from connection.
	 * @param infoFromDatabase
	 * @param infoFromConnection
	 * @return statuses from connection that are to be stored
	 */
	public static List<StatusRecord> findNewStatuses(
			List<StatusRecord> infoFromDatabase, List<StatusRecord> infoFromConnection) {
		// A placeholder from the connection is stored when the database is empty or holds only a
		// placeholder, and ignored when real statuses exist. Otherwise only rows absent from the
		// database, judged by StatusRecord equality, are returned.
		List<StatusRecord> infoFinal = new ArrayList<>();
		// if "not found" received and db is empty - append it so user can see.
		if ((infoFromConnection.size() == 1
				&& infoFromConnection.get(0).getStatusText()
						.equals("Not found, please try again later") && infoFromDatabase
				.size() == 0)) {
			infoFinal = infoFromConnection;
		// If both lists equals to "not found" then store last
		} else if (infoFromConnection.size() == 1
				&& infoFromConnection.get(0).getStatusText()
						.equals("Not found, please try again later")
				&& infoFromDatabase.size() == 1
				&& infoFromDatabase.get(0).getStatusText()
						.equals("Not found, please try again later")) {
			// Together with the delete in databaseUpdate, this replaces the old placeholder with
			// one carrying the current date.
			infoFinal = infoFromConnection;			
		}
		// If there received "not found" then don't add or update new info but keep old
		else if (infoFromConnection.size() == 1
				&& infoFromConnection.get(0).getStatusText()
						.equals("Not found, please try again later")) {
			// do nothing
		} else {
			// otherwise store new info
			// skip rows which are already in db
			for (StatusRecord newStatusRow : infoFromConnection){
				if (!infoFromDatabase.contains(newStatusRow)) 
					infoFinal.add(newStatusRow);
			}		
		}		
		return infoFinal;
	}
	
	private static List<StatusRecord> prepareInfo(String trackingNumber,
			Context context) {
		List<StatusRecord> infoFromConnection = App
				.dcf.getInformation(trackingNumber, context);
		if (UsageReporting.isEnabled()) {
			// A placeholder response is reported as zero statuses.
			int statusCount = checkIsCurrentlyAvailableContainNothingFound(infoFromConnection) ? 0
					: infoFromConnection.size();
			ParcelNotifier.send(new ParcelEvent(trackingNumber,
					"UPDATE", "", statusCount));
		}
		return infoFromConnection;
	}
}
