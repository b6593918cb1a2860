/*
 * Orders parcels by tracking number, ignoring case, so "ab1" and "AB1" compare equal. Null parcels
 * go last, and a parcel with a null tracking number is placed after the other parcel.
 */
package me.empirical.android.widget.belposttracker.logic.sort;

import java.util.Comparator;

import unnamed.ParcelConfiguration;

public class MainListTrackNumberComparator implements Comparator<ParcelConfiguration> {
    @Override
    public int compare(ParcelConfiguration lhs, ParcelConfiguration rhs) {
        if (lhs == null) {
            return 1;
        }

        if (rhs == null) {
            return -1;
        }

        // Tested before the string comparison, because compareToIgnoreCase cannot be called on a
        // null receiver.
        if (lhs.getTrackingNumber() == null) {
            return 1;
        }

        if (rhs.getTrackingNumber() == null) {
            return -1;
        }

        return lhs.getTrackingNumber().compareToIgnoreCase(rhs.getTrackingNumber());
    }
}
