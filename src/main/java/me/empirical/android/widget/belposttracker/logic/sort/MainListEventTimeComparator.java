package me.empirical.android.widget.belposttracker.logic.sort;

import java.util.Comparator;
import java.util.Date;

import unnamed.ParcelConfiguration;

public class MainListEventTimeComparator implements Comparator<ParcelConfiguration> {
    private static final String LOG = "me.empirical.android.widget.belposttracker.logic.sortDataConnection.MainListEventTimeComparator";

    @Override
    public int compare(ParcelConfiguration lhs, ParcelConfiguration rhs) {
        if (lhs == null) {
            return 1;
        }

        if (rhs == null) {
            return -1;
        }

        // Items without an event time sort after dated ones and tie with each other. Null items go
        // after everything.
        Date lhsTime = lhs.getEventTime();
        if (lhsTime == null) {
            return rhs.getEventTime() == null ? 0 : 1;
        }

        Date rhsTime = rhs.getEventTime();
        if (rhsTime == null) {
            return -1;
        }

        return lhsTime.compareTo(rhsTime);
    }
}
