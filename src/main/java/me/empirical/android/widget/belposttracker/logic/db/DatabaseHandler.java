/*
 * Keeps parcel tracking data in SQLite through SQLiteOpenHelper, in two tables: parcels holds one
 * row per status event, and table_parcel_info holds one configuration row per tracking number,
 * with its name, update period, widget id, marked flag and active flag. Every public method except
 * isExistInTableParcelInfoByTrackingNumber is synchronized on the instance. Each method that
 * counts connections gets a database, raises the shared openConnections counter, does its work,
 * lowers the counter, and closes the database only when the counter is back to zero, so nested
 * calls reuse one open connection. Status times are stored as decimal millisecond text, and new
 * status rows are flagged unseen until a viewed-update clears the flag. Configuration reads also
 * attach the stored lookup info from ParcelLookup.
 */
package me.empirical.android.widget.belposttracker.logic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.empirical.android.widget.belposttracker.beans.App;

import unnamed.DateFormats;
import unnamed.ParcelConfiguration;
import unnamed.ParcelLookup;
import unnamed.StatusRecord;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs; fresh
     * installs go through onCreate instead.
     */
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "postageData";

    // table name
    private static final String TABLE_PARCELS = "parcels";
    //information table
    private static final String TABLE_PARCEL_INFO = "table_parcel_info";

    // table columns
    private static final String KEY_ID = "id";
    /**
     * Cursor reads below use column indexes, not names, so these columns must stay in the order
     * createTables declares them: parcels is id 0, tracking_number 1, update_time 2, event 3,
     * post_office 4, newStatuses 5.
     */
    private static final String KEY_TRACKING_NUMBER = "tracking_number";
    private static final String KEY_UPDATE_TIME = "update_time";
    private static final String KEY_EVENT = "event";
    private static final String KEY_POST_OFFICE = "post_office";
    private static final String KEY_NEW_STATUSES = "newStatuses";
    // widget parcel information table
    private static final String KEY_PARCEL_NAME = "parcel_parcelName";
    /**
     * In table_parcel_info the order is tracking_number 0, name 1, update period 2, widget id 3,
     * marked 4, active 5; every configuration read depends on it.
     */
    private static final String KEY_PARCEL_UPDATE_TIME = "parcel_update_time";
    private static final String KEY_PARCEL_WIDGET_ID = "parcel_widget_id";
    private static final String KEY_PARCEL_MARKED = "parcel_marked";
    private static final String KEY_PARCEL_ACTIVE = "parcel_active";


    /**
     * Counts database uses in progress; it is shared by all instances because it is static. A
     * method closes the database only when its decrement brings this to zero, so an inner call
     * made while an outer one holds the connection leaves it open for the outer call.
     */
    private static volatile int openConnections=0;

    public DatabaseHandler(Context context) {
        // The database file is not opened here; it is created or upgraded on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds both tables in one step, so a fresh install starts at the current schema and
        // never passes through onUpgrade.
        createTables(db);
    }

    // Upgrading database: only the parcel info table is added
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The parcels table is left untouched. The statement matches the info-table one in
        // createTables, so upgraded and fresh installs end with the same configuration schema.
        db.execSQL("CREATE TABLE " + TABLE_PARCEL_INFO + "("
                + KEY_TRACKING_NUMBER + " TEXT PRIMARY KEY,"
                + KEY_PARCEL_NAME + " TEXT,"
                + KEY_PARCEL_UPDATE_TIME + " INTEGER,"
                + KEY_PARCEL_WIDGET_ID + " INTEGER,"
                + KEY_PARCEL_MARKED + " INTEGER,"
                + KEY_PARCEL_ACTIVE + " INTEGER)");
    }

    /**
     * Looks up the configuration bound to a widget id. Only columns 0 to 3 are copied, so marked
     * and active are not set by this overload. With no matching row, or on any exception (caught
     * and logged), the fresh, unfilled configuration is returned.
     */
    public synchronized ParcelConfiguration getParcelConfigurationInformation(int widgetId) {
        ParcelConfiguration parcelConfiguration = new ParcelConfiguration();

        try {
            String id = Integer.toString(widgetId);

            String selectQuery = "SELECT  * FROM " + TABLE_PARCEL_INFO + " WHERE " + KEY_PARCEL_WIDGET_ID + " = ?  LIMIT 1;";
            SQLiteDatabase db = this.getReadableDatabase();
            openConnections++;
            Cursor cursor = db.rawQuery(selectQuery, new String[]{id});

            // LIMIT 1 means the loop body runs at most once.
            if (cursor.moveToFirst()) {
                do {
                    String tracking_number = cursor.getString(0);
                    parcelConfiguration.setTrackingNumber(tracking_number)
                            .setName(cursor.getString(1))
                            .setUpdatePeriod(cursor.getInt(2))
                            .setWidgetId(cursor.getInt(3));
                    parcelConfiguration.setLookupInfo(ParcelLookup.getStoredParcelInfo(App.getContext(), tracking_number));
                } while (cursor.moveToNext());
            }
            cursor.close();
            openConnections--;
            if (openConnections == 0) {
                db.close(); // Closing database connection
            }

        } catch (Exception e) {
            Log.e("parcelStatuses", "" + e);
        }
        return parcelConfiguration;
    }

    /**
     * Same lookup keyed by tracking number, but this one copies all six columns. The marked and
     * active integers become booleans through intToBoolean, so only a stored 1 reads as true.
     */
    public synchronized ParcelConfiguration getParcelConfigurationInformation(String tracking_number) {
        ParcelConfiguration parcelConfiguration = new ParcelConfiguration();

        try {
            String selectQuery = "SELECT  * FROM " + TABLE_PARCEL_INFO + " WHERE " + KEY_TRACKING_NUMBER + " = ? LIMIT 1;";

            SQLiteDatabase db = this.getReadableDatabase();
            openConnections++;
            Cursor cursor = db.rawQuery(selectQuery, new String[]{tracking_number});

            if (cursor.moveToFirst()) {
                do {
                    parcelConfiguration.setTrackingNumber(tracking_number)
                            .setName(cursor.getString(1))
                            .setUpdatePeriod(cursor.getInt(2))
                            .setWidgetId(cursor.getInt(3))
                            .setMarked(intToBoolean(cursor.getInt(4)))
                            .setActive(intToBoolean(cursor.getInt(5)));
                    parcelConfiguration.setLookupInfo(ParcelLookup.getStoredParcelInfo(App.getContext(), tracking_number));
                } while (cursor.moveToNext());
            }
            cursor.close();
            openConnections--;
            if (openConnections == 0) {
                db.close(); // Closing database connection
            }

        } catch (Exception e) {
            Log.e("parcelStatuses", "" + e);
        }
        return parcelConfiguration;
    }

    /**
     * Runs the given SQL as is, with no bound arguments. It builds one new configuration per row,
     * attaching stored lookup info for each tracking number. The query must return
     * table_parcel_info columns in table order, because reads go by index 0 to 5. Every caller
     * here uses SELECT *. An exception ends the loop, and the rows already added are still
     * returned.
     */
    public synchronized List<ParcelConfiguration> getParcelConfigurationInformationByQuery(String selectQuery) {
        List<ParcelConfiguration> ParcelConfigurationInfoList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            openConnections++;
            Cursor cursor = db.rawQuery(selectQuery, new String[]{});

            if (cursor.moveToFirst()) {
                do {
                    ParcelConfiguration parcelConfiguration = new ParcelConfiguration();
                    String tracking_number = cursor.getString(0);
                    parcelConfiguration.setTrackingNumber(tracking_number)
                            .setName(cursor.getString(1))
                            .setUpdatePeriod(cursor.getInt(2))
                            .setWidgetId(cursor.getInt(3))
                            .setMarked(intToBoolean(cursor.getInt(4)))
                            .setActive(intToBoolean(cursor.getInt(5)));
                    parcelConfiguration.setLookupInfo(ParcelLookup.getStoredParcelInfo(App.getContext(), tracking_number));
                    ParcelConfigurationInfoList.add(parcelConfiguration);

                } while (cursor.moveToNext());
            }
            cursor.close();
            openConnections--;
            if (openConnections == 0) {
                db.close(); // Closing database connection
            }

        } catch (Exception e) {
            Log.e("parcelStatuses", "" + e);
        }
        return ParcelConfigurationInfoList;
    }

    public synchronized List<ParcelConfiguration> getAllParcelConfigurationInformation() {
        String selectQuery = "SELECT  * FROM " + TABLE_PARCEL_INFO;
        return getParcelConfigurationInformationByQuery(selectQuery);
    }

    public synchronized List<ParcelConfiguration> getActiveParcelConfigurationInformation() {
        // Active value 1 selects parcels still in transit; setDeliveryStatus writes this column.
        String selectQuery = "SELECT  * FROM " + TABLE_PARCEL_INFO + " WHERE " + KEY_PARCEL_ACTIVE + " = 1;";
        return getParcelConfigurationInformationByQuery(selectQuery);
    }

    public synchronized List<ParcelConfiguration> getDeliveredParcelConfigurationInformation() {
        // Parcels with active 0 form the delivered list. A status other than 0 or 1 would appear
        // in neither this list nor the active one.
        String selectQuery = "SELECT  * FROM " + TABLE_PARCEL_INFO + " WHERE " + KEY_PARCEL_ACTIVE + " = 0;";
        return getParcelConfigurationInformationByQuery(selectQuery);
    }

    public synchronized List<ParcelConfiguration> getMarkedParcelConfigurationInformation() {
        String selectQuery = "SELECT  * FROM " + TABLE_PARCEL_INFO + " WHERE " + KEY_PARCEL_MARKED + " = 1;";
        return getParcelConfigurationInformationByQuery(selectQuery);
    }

    public synchronized List<ParcelConfiguration> getNewStatusParcelConfigurationInformation() {
        // The subquery collects each tracking number that has at least one unseen status row,
        // newStatuses 1, and then returns those parcels' configurations.
        String selectQuery = "SELECT * FROM " + TABLE_PARCEL_INFO + " WHERE " + KEY_TRACKING_NUMBER + " in (SELECT DISTINCT tracking_number FROM " + TABLE_PARCELS + " WHERE " + KEY_NEW_STATUSES + "='1')";
        return getParcelConfigurationInformationByQuery(selectQuery);
    }

    public synchronized List<ParcelConfiguration> getParcelConfigurationInformationWithoutWidget() {
        // The widget id -2 marks a parcel with no widget; deleteWidgetIdFromParcel writes it. The
        // quoted '-2' still matches because SQLite applies the column's INTEGER affinity to the
        // text literal.
        String selectQuery = "SELECT  * FROM " + TABLE_PARCEL_INFO + " WHERE " + KEY_PARCEL_WIDGET_ID + " = '-2';";
        return getParcelConfigurationInformationByQuery(selectQuery);
    }

    /**
     * The widget id is concatenated into the SQL as a quoted literal, while the tracking number is
     * bound as an argument. INTEGER affinity stores the quoted value as a number.
     */
    public synchronized void setWidgetIdForParcel(String tracking_number, Integer parcel_widget_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        openConnections++;
        db.execSQL("UPDATE " + TABLE_PARCEL_INFO + " SET " + KEY_PARCEL_WIDGET_ID + "='" + parcel_widget_id + "' WHERE " + KEY_TRACKING_NUMBER + " = ?;", new String[]{tracking_number});
        openConnections--;
        if (openConnections == 0) {
            db.close();
        }
    }

    /**
     * Any mark other than 1 reads back as false. For example, storing 2 and then reading through
     * intToBoolean gives false.
     */
    public synchronized void updateItemMark(String tracking_number, int mark) {
        SQLiteDatabase db = this.getWritableDatabase();
        openConnections++;
        db.execSQL("UPDATE " + TABLE_PARCEL_INFO + " SET " + KEY_PARCEL_MARKED + "='" + mark + "' WHERE " + KEY_TRACKING_NUMBER + " = ?;", new String[]{tracking_number});
        openConnections--;
        if (openConnections == 0) {
            db.close();
        }
    }

    public synchronized void setDeliveryStatus(String tracking_number, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        openConnections++;
        db.execSQL("UPDATE " + TABLE_PARCEL_INFO + " SET " + KEY_PARCEL_ACTIVE + "='" + status + "' WHERE " + KEY_TRACKING_NUMBER + " = ?;", new String[]{tracking_number});
        openConnections--;
        if (openConnections == 0) {
            db.close();
        }
    }

    /**
     * Marks each given status as viewed. Holding a counted connection around the loop keeps the
     * nested updateItemNewStatus calls from closing the database each time. For two records the
     * counter goes 1, 2, 1, 2, 1, and this method's final decrement to 0 closes the database.
     */
    public synchronized void updateItemNewStatusViewedAll(List<StatusRecord> statusRecords, String tracking_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        openConnections++;
        for (StatusRecord record : statusRecords) {
            updateItemNewStatus(record, tracking_number);
        }
        openConnections--;
        if (openConnections == 0) {
            db.close();
        }
    }

    /**
     * Same as the list overload, but it reads the parcel's statuses first through
     * getStatusesByTrackingNumber. That nested read also sees the raised counter and leaves the
     * connection open.
     */
    public synchronized void updateItemNewStatusViewedAll(String tracking_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        openConnections++;
        List<StatusRecord> statusRecords = getStatusesByTrackingNumber(tracking_number);
        for (StatusRecord record : statusRecords) {
            updateItemNewStatus(record, tracking_number);
        }
        openConnections--;
        if (openConnections == 0) {
            db.close();
        }
    }

    /**
     * Clears the unseen flag on the status row whose tracking number, time text and event text all
     * match exactly. The time must be encoded the same way addParcelInfoRow encodes it, or nothing
     * matches.
     */
    public synchronized void updateItemNewStatus(StatusRecord statusRecord, String tracking_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        openConnections++;

        String event = statusRecord.getStatusText();

        // Time encoding: a null date or one at epoch 0 gives "0", and any other date gives its
        // milliseconds. For example, getTime() 1500 gives "1500", equal to what addParcelInfoRow
        // stored for that date.
        db.execSQL("UPDATE " + TABLE_PARCELS + " SET " + KEY_NEW_STATUSES + "='0'" +
                        " WHERE " + KEY_TRACKING_NUMBER + " = ? " +
                        "AND " + KEY_UPDATE_TIME + " = ?  " +
                        "AND " + KEY_EVENT + " =?",
                new String[]{tracking_number, statusRecord.getDate() == null ? "0" : (statusRecord.getDate().getTime() == 0 ? "0" : Long.toString(statusRecord.getDate().getTime())), event});

        openConnections--;
        if (openConnections == 0) {
            db.close();
        }
    }

    // Replaces a formatted update time with its millisecond value
    private void updateItem(String updateTime, SQLiteDatabase db) {
        // For every status row whose update_time equals the given text, writes the millisecond
        // value that DateFormats.parseDate returns for that text.
        db.execSQL("UPDATE " + TABLE_PARCELS + " SET " + KEY_UPDATE_TIME + "= ? WHERE " + KEY_UPDATE_TIME + " = ?;",
                new String[]{Long.toString(DateFormats.parseDate(updateTime).getTime()), updateTime});
    }

    /**
     * Inserts one configuration row. Because tracking_number is the primary key, a second insert
     * for the same number is rejected: SQLiteDatabase.insert logs the error and returns -1 instead
     * of throwing. getActive and getMarked must not return null, because booleanToInt unboxes
     * them.
     */
    public synchronized void addParcelConfigurationInformation(ParcelConfiguration parcelConfiguration) {
        SQLiteDatabase db = this.getWritableDatabase();
        openConnections++;
        ContentValues values = new ContentValues();
        values.put(KEY_TRACKING_NUMBER, parcelConfiguration.getTrackingNumber());
        values.put(KEY_PARCEL_NAME, parcelConfiguration.getName());
        values.put(KEY_PARCEL_UPDATE_TIME, parcelConfiguration.getUpdatePeriod());
        values.put(KEY_PARCEL_WIDGET_ID, parcelConfiguration.getWidgetId());
        values.put(KEY_PARCEL_ACTIVE, booleanToInt(parcelConfiguration.getActive()));
        values.put(KEY_PARCEL_MARKED, booleanToInt(parcelConfiguration.getMarked()));
        db.insert(TABLE_PARCEL_INFO, null, values);
        openConnections--;
        if (openConnections == 0) {
            db.close(); // Closing database connection
        }
    }

    /**
     * Deletes every status row of the tracking number, despite the method's name. It first
     * collects their id values, column 0, and then deletes by id.
     */
    public synchronized void deleteByParcelName(String tracking_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        openConnections++;
        String selectQuery = "SELECT  * FROM " + TABLE_PARCELS + " WHERE " + KEY_TRACKING_NUMBER + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{tracking_number});
        List<String> updateTimeEventList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(0);
                updateTimeEventList.add(id);
            } while (cursor.moveToNext());
        }
        // Ids such as 4, 7 and 9 become "4, 7, 9" inside IN (...). With no rows the list is empty,
        // and SQLite's empty IN matches nothing.
        String idString = TextUtils.join(", ", updateTimeEventList.toArray(new String[0]));
        cursor.close();
        db.execSQL(String.format("DELETE FROM " + TABLE_PARCELS + " WHERE " + KEY_ID + " IN (%s);", idString));
        openConnections--;
        if (openConnections == 0) {
            db.close(); // Closing database connection
        }
    }

    /**
     * Removes only the configuration row; status rows in parcels are untouched, and
     * deleteByParcelName removes those.
     */
    public synchronized void deleteParcelContentInfoRow(String tracking_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        openConnections++;
        db.execSQL(String.format("DELETE FROM " + TABLE_PARCEL_INFO + " WHERE " + KEY_TRACKING_NUMBER + " = ?;"),
                new String[]{tracking_number});
        openConnections--;
        if (openConnections == 0) {
            db.close();
        }
    }
    /**
     * Unbinds the parcel from its widget by writing -2, which
     * getParcelConfigurationInformationWithoutWidget then finds.
     */
    public synchronized void deleteWidgetIdFromParcel(String tracking_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        openConnections++;
        db.execSQL("UPDATE " + TABLE_PARCEL_INFO + " SET " + KEY_PARCEL_WIDGET_ID + "='-2' WHERE " + KEY_TRACKING_NUMBER + " = ?;", new String[]{tracking_number});
        openConnections--;
        if (openConnections == 0) {
            db.close();
        }
    }

    /**
     * Appends one status event flagged unseen, newStatuses 1. The time is stored as millisecond
     * text, or "0" when the record has no date. No uniqueness check is made, so calling twice with
     * the same record stores two rows.
     */
    public synchronized void addParcelInfoRow(StatusRecord statusRecord, String tracking_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        openConnections++;

        String updateTime = statusRecord.getDate() == null ? "0" : Long.toString(statusRecord.getDate().getTime());

        ContentValues values = new ContentValues();
        values.put(KEY_TRACKING_NUMBER, tracking_number);
        values.put(KEY_UPDATE_TIME, updateTime);
        values.put(KEY_EVENT, statusRecord.getStatusText());
        values.put(KEY_POST_OFFICE, statusRecord.getDescription());
        values.put(KEY_NEW_STATUSES, 1);
        db.insert(TABLE_PARCELS, null, values);
        openConnections--;
        if (openConnections == 0) {
            db.close(); // Closing database connection
        }
    }

    public boolean isExistInTableParcelInfoByTrackingNumber(String tracking_number) {
        ParcelConfiguration parcelConfiguration = getParcelConfigurationInformation(tracking_number);
        // True only when the lookup filled in a non-empty tracking number, which it does only for
        // a matching row.
        return parcelConfiguration.getTrackingNumber() == null || parcelConfiguration.getTrackingNumber().isEmpty() ? false : true;
    }

    /**
     * Returns the number of unseen status rows for the tracking number, for example 3 when three
     * statuses were added and not yet viewed. The WHERE clause already limits rows to flag 1, so
     * every fetched row is counted.
     */
    public synchronized int isNewStatusInParcel(String tracking_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        openConnections++;
        int i = 0;
        String selectQuery = "SELECT " + KEY_NEW_STATUSES + " FROM " + TABLE_PARCELS + " WHERE " + KEY_TRACKING_NUMBER + " = ? and " + KEY_NEW_STATUSES + "='1' ";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{tracking_number});
        if (cursor.moveToFirst()) {
            do {
                int status = cursor.getInt(0);
                if (status == 1) {
                    i++;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        openConnections--;
        if (openConnections == 0) {
            db.close();
        }
        return i;
    }

    /**
     * Returns the event text, column 3, of the status row whose time equals the given date's
     * milliseconds exactly. It returns the empty string when none matches or on any error; a null
     * date throws inside the try and so also yields "".
     */
    public synchronized String findStatus(String tracking_number, Date dateTime) {
        String event = "";
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_PARCELS
                    + " WHERE " + KEY_TRACKING_NUMBER + " = ? AND " + KEY_UPDATE_TIME + " = ? LIMIT 1;";
            SQLiteDatabase db = this.getReadableDatabase();
            openConnections++;
            Cursor cursor = db.rawQuery(selectQuery, new String[]{tracking_number, Long.toString(dateTime.getTime())});

            if (cursor.moveToFirst()) {
                do {
                    event = cursor.getString(3);
                } while (cursor.moveToNext());
            }
            cursor.close();
            openConnections--;
            if (openConnections == 0) {
                db.close();
            }
        } catch (Exception e) {
            Log.e("parcelStatuses", "" + e);
        }
        return event;
    }

    /**
     * update_time must hold decimal milliseconds. A non-numeric value throws on parsing; that is
     * caught and logged, so the list keeps only the rows read before it, and the cursor and the
     * connection count are still released.
     */
    public synchronized List<StatusRecord> getStatusesByTrackingNumber(String tracking_number) {
        List<StatusRecord> recordsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_PARCELS + " WHERE " + KEY_TRACKING_NUMBER + " = ?";

            SQLiteDatabase db = this.getReadableDatabase();
            openConnections++;
            cursor = db.rawQuery(selectQuery, new String[]{tracking_number});

            if (cursor.moveToFirst()) {
                do {
                    // Column 2 is update_time text parsed as milliseconds; a row stored with "0"
                    // becomes the epoch date.
                    Date status_time = new Date(Long.parseLong(cursor.getString(2)));
                    String event = cursor.getString(3);
                    String office = cursor.getString(4);
                    StatusRecord statusRecord = new StatusRecord(status_time, event, office);
                    // Column 5 carries the unseen flag, 1 for new and 0 for viewed, into the
                    // record.
                    statusRecord.setNewFlag(cursor.getInt(5));
                    recordsList.add(statusRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
            openConnections--;
            if (openConnections == 0) {
                db.close();
            }
        } catch (Exception e) {
            Log.e("parcelStatuses", "" + e);
            // A row that fails to read skips the closing above, so it is done here.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                openConnections--;
                if (openConnections == 0) {
                    close();
                }
            }
        }
        return recordsList;
    }

    /**
     * Drops before creating because the CREATE statements lack IF NOT EXISTS and would fail on
     * existing tables. All stored statuses and configurations are lost. This method closes the
     * database without touching openConnections.
     */
    public synchronized void dropAllInformation() {
        SQLiteDatabase db = this.getWritableDatabase();
        dropTables(db);
        createTables(db);
        db.close();
    }

    /**
     * The parcels id column is INTEGER PRIMARY KEY, so SQLite assigns it when addParcelInfoRow
     * inserts without one. update_time is TEXT, so times are compared as strings, and every writer
     * must use the same millisecond encoding.
     */
    private void createTables(SQLiteDatabase db) {
        String CREATE_PARCEL_TABLE = "CREATE TABLE " + TABLE_PARCELS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TRACKING_NUMBER + " TEXT,"
                + KEY_UPDATE_TIME + " TEXT,"
                + KEY_EVENT + " TEXT,"
                + KEY_POST_OFFICE + " TEXT,"
                + KEY_NEW_STATUSES + " INTEGER)";
        db.execSQL(CREATE_PARCEL_TABLE);

        String CREATE_PARCEL_INFO_TABLE = "CREATE TABLE " + TABLE_PARCEL_INFO + "("
                + KEY_TRACKING_NUMBER + " TEXT PRIMARY KEY,"
                + KEY_PARCEL_NAME + " TEXT,"
                + KEY_PARCEL_UPDATE_TIME + " INTEGER,"
                + KEY_PARCEL_WIDGET_ID + " INTEGER,"
                + KEY_PARCEL_MARKED + " INTEGER,"
                + KEY_PARCEL_ACTIVE + " INTEGER)";
        db.execSQL(CREATE_PARCEL_INFO_TABLE);
    }

    private void dropTables(SQLiteDatabase db) {
        // IF EXISTS lets this run even when a table is missing.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARCELS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARCEL_INFO);
    }

    private Integer booleanToInt(Boolean bool) {
        // Unboxes the argument, so a null Boolean throws here.
        return bool ? 1 : 0;
    }

    private Boolean intToBoolean(int value) {
        // Only exactly 1 maps to true; 0 and every other value map to false.
        return value == 1 ? Boolean.TRUE : Boolean.FALSE;
    }
}
