package me.empirical.android.widget.belposttracker.logic.sort;

import java.util.Comparator;

import unnamed.ParcelConfiguration;

public class MainListNameComparator implements Comparator<ParcelConfiguration> {
    @Override
    public int compare(ParcelConfiguration lhs, ParcelConfiguration rhs) {
        if (lhs == null) {
            return 1;
        }

        if (rhs == null) {
            return -1;
        }

        // Unnamed items sort after named ones and tie with each other. Names compare ignoring case,
        // so "abc" ties with "ABC".
        if (lhs.getName() == null) {
            return rhs.getName() == null ? 0 : 1;
        }

        if (rhs.getName() == null) {
            return -1;
        }

        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
