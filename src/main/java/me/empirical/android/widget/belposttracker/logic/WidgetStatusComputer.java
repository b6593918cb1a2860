/*
 * Maps a fetched status record to the ParcelInfo shown for it, always coloured green.
 */
package me.empirical.android.widget.belposttracker.logic;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

import unnamed.StatusRecord;
import unnamed.ParcelStatus;
import unnamed.ParcelInfo;

public class WidgetStatusComputer {
	private static final String localDelivered = "Delivered";
	public static final String nothing_found = "Not found, please try again later";

	private static final String notSpecified = "notSpecified";

	/**
	 * computeStatus checks the local map's keys first, and any match returns its status directly.
	 */
	private static Map<String, ParcelStatus> mapNormalStatus = new HashMap<>();
	private static Map<String, ParcelStatus> mapLocalStatus;

	static {
		mapNormalStatus.put(notSpecified, ParcelStatus.NOT_SPECIFIED);

		mapLocalStatus = new HashMap<>();
		mapLocalStatus.put(nothing_found, ParcelStatus.NOTHING_FOUND);
		mapLocalStatus.put("noupdate", ParcelStatus.NO_UPDATE);
		mapLocalStatus.put(localDelivered, ParcelStatus.DELIVERED);
	}

	/***
	 * calculates parcel status for displaying *
	 *
	 * @param statusRecord
	 * @return
	 */
	public static ParcelInfo computeStatus(StatusRecord statusRecord) {
		ParcelStatus parcelStatus;
		String rawStatus = statusRecord.getStatusText();

		// Matching is by substring, so "Parcel Delivered today" yields DELIVERED. HashMap order is
		// unspecified, so a text containing several keys may match any of them.
		for (String key : mapLocalStatus.keySet()) {
			if (rawStatus.contains(key)) {
				return new ParcelInfo(mapLocalStatus.get(key),
						statusRecord.getDescription(), statusRecord.getDate(),
						Color.GREEN);
			}
		}

		// The normal map holds only the notSpecified entry, so every text that matches no local
		// key becomes NOT_SPECIFIED.
		parcelStatus = mapNormalStatus.get(notSpecified);

		return new ParcelInfo(parcelStatus,
				statusRecord.getDescription(), statusRecord.getDate(), Color.GREEN);
	}
}
