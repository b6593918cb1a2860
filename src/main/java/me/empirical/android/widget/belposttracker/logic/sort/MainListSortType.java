/*
 * Maps each main-list sort choice to the string code stored in preferences and to the comparator
 * that performs that sort. Each constant holds one comparator instance, shared by every caller
 * that uses that constant.
 */
package me.empirical.android.widget.belposttracker.logic.sort;

import java.util.Comparator;

import unnamed.ParcelConfiguration;

/**
 * Типы сортировки главного списка с кодами для хранения в настройках
 */
public enum MainListSortType {
    PARCEL_NAME("MainSortParcelName", new MainListNameComparator()),
    TRACKING_NUMBER("MainSortTrackingNumber", new MainListTrackNumberComparator()),
    EVENT_DATE("MainSortEventDate", new MainListEventTimeComparator()),
    DAYS_ON_WAY("MainSortDaysOnWay", new MainListDaysOnWay());

    private String code;
    private Comparator<ParcelConfiguration> comparator;

    MainListSortType(String code, Comparator<ParcelConfiguration> comparator) {
        this.code = code;
        this.comparator = comparator;
    }

    /**
     * Linear search by stored code. A null or unknown code matches no constant, because equals
     * with a different or null argument returns false, so it falls back to EVENT_DATE. For
     * example, "MainSortDaysOnWay" gives DAYS_ON_WAY, while "xyz" gives EVENT_DATE.
     */
    public static MainListSortType getParcelStatus(String code) {
        MainListSortType[] mainListSortTypes= values();
        for (MainListSortType mainListSortType : mainListSortTypes) {
            if (mainListSortType.code.equals(code)) {
                return mainListSortType;
            }
        }

        // по умолчанию сортировать по дате
        return EVENT_DATE;
    }

    public String getCode() {
        return code;
    }

    public Comparator<ParcelConfiguration> getComparator() {
        return comparator;
    }
}
