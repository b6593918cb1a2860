package me.empirical.android.widget.belposttracker.logic;

import android.content.Context;

import java.util.List;

import unnamed.StatusRecord;

/**
 * This is interface for making connections for any tracking service which need
 * to be implemented.
 *
 */
public interface DataConnectorInterface {

	/**
	 * Remove data of the parcel. May be used to delete cookies.
	 * Though, this method should be overridne if there is some clean up is
	 * needed. consider the abstract class {@link DataConnectionAbstract} could be
	 * used as template.
	 * 
	 * @param context
	 * @param trackingNumber
	 */
	public void deleteParcel(Context context, String trackingNumber);

	/**
	 * This should implement whole process of making connection and returning
	 * results.
	 * 
	 * @param trackingNumber
	 *            - connection parameter
	 * @param context
	 *            - connection parameter
	 * @return A {@link List} that contains all information about
	 *         this parcel
	 */
	public List<StatusRecord> getInformation(String trackingNumber,
			Context context);

	/**
	 * This should say if the parcel has been successfully delivered.
	 * 
	 * @param context
	 *            - in case if some additional activity is needed
	 * @param allInfo
	 *            - info which were obtained from
	 *            {@link #getInformation(String, Context)}
	 * @return
	 */
	public boolean isParcelDelivered(Context context,
			List<StatusRecord> allInfo);
}
