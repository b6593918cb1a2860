/*
 * Orders parcels by ascending days-on-way value and puts null parcels last. compareTo is called on
 * the left parcel's value, so that value must not be null.
 */
package me.empirical.android.widget.belposttracker.logic.sort;

import java.util.Comparator;

import unnamed.ParcelConfiguration;

public class MainListDaysOnWay implements Comparator<ParcelConfiguration> {
    @Override
    public int compare(ParcelConfiguration lhs, ParcelConfiguration rhs) {
        if (lhs == null) {
            return 1;
        }

        if (rhs == null) {
            return -1;
        }

        return lhs.getDaysOnWay().compareTo(rhs.getDaysOnWay());
    }
}
