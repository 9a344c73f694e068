/*
 * Owns the local SQLite database. One shared helper creates two tables: a device list keyed by MAC
 * address and a schedule list keyed by schedule_id. It exposes thin wrappers for insert, replace,
 * update, raw query and delete on whatever table name the caller passes. The public column
 * constants are the keys callers put into ContentValues and selections, and the CREATE TABLE text
 * is built from the same constants. SQLiteOpenHelper creates the tables on the first
 * getReadableDatabase or getWritableDatabase call, and a version change drops and recreates both.
 */
package com.ralvatia.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AppDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * discards every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "OOLY_DB";

    //TABLE NAMES
    static final String TABLE_OOLY_SCHEDULE_LIST = "ooly_schedule_list";
    static final String TABLE_OOLY_DEVICES_LIST = "table_ooly_devices_list";

    /**
     * Column names shared by the CREATE TABLE strings below and by every ContentValues key and
     * selection built elsewhere, so renaming one changes both the schema and all callers.
     */
    public static final String OOLY_MAC_ADDRESS = "ooly_mac_address";
    public static final String SCHEDULE_ID = "schedule_id";
    /**
     * Holds the same string as SCHEDULE_ID, so both constants address the schedule_id column.
     */
    public static final String SERIAL_NUMBER = "schedule_id";
    public static final String NOTIFICATION = "notification";
    public static final String OOLY_ID = "ooly_id";
    public static final String OOLY_INDEX = "ooly_index";
    public static final String LIGHT_STATUS = "light_status";
    public static final String START_TIME = "start_time";
    public static final String LABEL = "label";
    public static final String COLOR = "color";
    public static final String REPEAT_DAY = "repeat_day";
    public static final String COLOR_TRANSITION_TIME = "transition_time";

    /**
     * Schedule-level and lantern-level blue light flags are separate columns, so one can be set
     * without the other.
     */
    public static final String SCHEDULE_BLUE_LIGHT_STATUS = "color_is_blue_light_enabled";
    public static final String COLOR_TRANSITION_STATUS = "color_transition_status";


    public static final String LANTERN_MODE_STATUS = "lantern_mode_status";
    public static final String LANTERN_BLUE_LIGHT_STATUS = "lantern_is_blue_light_enabled";
    public static final String LANTERN_MAXIMUM_USES = "lantern_maximum_uses";
    public static final String LANTERN_DURATION = "lantern_duration";
    public static final String LANTERN_SHAKE_MODE_STATUS = "lantern_shake_mode_status";
    public static final String LANTERN_MODE_COLOR = "lantern_color";

    public static final String USER_ID = "user_id";
    public static final String DEVICE_ID = "device_id";
    public static final String MANUAL_SWITCH = "manual_switch";
    public static final String UPDATES_DATE = "updated_date";
    public static final String CREATED_DATE = "created_date";

    public static final String DEVICE_NAME = "device_name";

    /**
     * Fragment for building "column =? " selections whose value is bound from a selection-args
     * array instead of being concatenated into the SQL.
     */
    public static final String EQUAL_WITH_QUESTION = " =? ";

    public static final String LIGHT_INTENSITY = "light_intensity";


    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static AppDbHelper sAppDbHelper = null;

    //ooly_mac_address,device_name
    private final String CREATE_TABLE_FOR_OOLY_DEVICE_LIST = "CREATE TABLE " + TABLE_OOLY_DEVICES_LIST + "(" + OOLY_MAC_ADDRESS + " VARCHAR PRIMARY KEY , " +
            DEVICE_NAME + " VARCHAR NOT NULL  " +
            ")";

    //create the table for the schedule list.
    private final String CREATE_TABLE_OOLY_SCHEDULE_LIST = "CREATE TABLE " + TABLE_OOLY_SCHEDULE_LIST + "(" + SCHEDULE_ID + " TIMESTAMP PRIMARY KEY DEFAULT CURRENT_TIMESTAMP, " +
            OOLY_ID + " VARCHAR , " +
            OOLY_INDEX + " INTEGER DEFAULT 0, " +
            START_TIME + " VARCHAR , " +
            LABEL + " VARCHAR , " +
            COLOR + " VARCHAR , " +
            SCHEDULE_BLUE_LIGHT_STATUS + " INTEGER DEFAULT 0 , " +
            COLOR_TRANSITION_STATUS + " INTEGER DEFAULT 0 , " +
            COLOR_TRANSITION_TIME + " VARCHAR , " +
            REPEAT_DAY + " VARCHAR , " +
            LANTERN_MODE_STATUS + " INTEGER DEFAULT 0 , " +
            LANTERN_BLUE_LIGHT_STATUS + " INTEGER DEFAULT 0 , " +
            LANTERN_MAXIMUM_USES + " VARCHAR , " +
            LANTERN_DURATION + " VARCHAR , " +
            LANTERN_SHAKE_MODE_STATUS + " INTEGER DEFAULT 0 , " +
            LANTERN_MODE_COLOR + " VARCHAR , " +
            MANUAL_SWITCH + " INTEGER DEFAULT 0 , " +
            NOTIFICATION + " INTEGER DEFAULT 0 , " +
            USER_ID + " VARCHAR , " +
            UPDATES_DATE + " VARCHAR , " +
            LIGHT_STATUS + " INTEGER DEFAULT 0 , " +
            LIGHT_INTENSITY + " VARCHAR , " +
            CREATED_DATE + " VARCHAR , " +
            DEVICE_ID + " VARCHAR )";

    /**
     * Private so every caller shares the single helper from getInstance and the single underlying
     * database connection.
     */
    private AppDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two first calls at once still build only one helper. The context from the
     * first call is the one kept, and later contexts are ignored.
     */
    public static synchronized AppDbHelper getInstance(Context context) {
        if (sAppDbHelper == null) {
            sAppDbHelper = new AppDbHelper(context);
        }

        return sAppDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, inside the first
        // getReadableDatabase or getWritableDatabase call.
        db.execSQL(CREATE_TABLE_OOLY_SCHEDULE_LIST);
        db.execSQL(CREATE_TABLE_FOR_OOLY_DEVICE_LIST);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done: both tables are dropped and rebuilt empty by onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OOLY_SCHEDULE_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OOLY_DEVICES_LIST);
        onCreate(db);
    }

    /**
     * method to insert in DB
     *
     * @param contentValues
     * @param tablename
     * @return long
     * @throws SQLException
     */
    public long insertQuery(ContentValues contentValues, String tablename) throws SQLException {
        // Starts at -1 so a caught exception returns the same value that SQLiteDatabase.insert
        // returns when it fails, and callers check one sentinel.
        long val = -1;
        try {
            SQLiteDatabase database = getWritableDatabase();
            Log.e("in", "insert query");
            val = database.insert(tablename, null, contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }

    public long replaceQuery(ContentValues contentValues, String tablename) throws SQLException {
        long val = -1;
        try {
            SQLiteDatabase database = getWritableDatabase();
            Log.e("in", "insert query");
            // On a primary key clash, replace removes the existing row and inserts the new one, so
            // a repeated schedule_id or MAC address overwrites instead of failing.
            val = database.replace(tablename, null, contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }



    /**
     * Unlike insertQuery and replaceQuery, failures are not turned into -1, so callers must handle
     * the exception.
     */
    public void insertReplaceQuery(ContentValues contentValues, String tablename) throws SQLException {
        try {
            SQLiteDatabase database = getWritableDatabase();
            // insertOrThrow raises on a constraint clash such as a duplicate primary key. The
            // catch below prints it and hands it on to the caller.
            database.insertOrThrow(tablename, null, contentValues);

        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Method to update a DB
     *
     * @param contentValues
     * @param tableName
     * @param whereClause
     * @param whereClauseValue
     * @return
     */
    public int updateQuery(ContentValues contentValues, String tableName, String whereClause, String whereClauseValue[]) {
        // Stays -1 only when an exception was caught. A result of 0 means the update ran but no
        // row matched.
        int val = -1;
        try {
            SQLiteDatabase database = getWritableDatabase();
            // A null whereClause updates every row of the table.
            val = database.update(tableName, contentValues, whereClause, whereClauseValue);
            Log.e("Update Query ==", "---" + val);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }

    /**
     * Method to execute rawQuery  and return the cursor.
     *
     * @param query
     * @return Cursor
     */
    public Cursor fetchQuery(String query) {
        SQLiteDatabase sd = this.getReadableDatabase();
        Cursor cursor = sd.rawQuery(query, null);
        if (cursor != null) {
            // The cursor is returned already on its first row, so callers read that row before
            // calling moveToNext. On an empty result, moveToFirst returns false but the cursor is
            // still returned. Closing it is the caller's job.
            cursor.moveToFirst();
        }
        return cursor;
    }


    public Cursor fetchQuery(String query, String selectionArgs[]) {
        SQLiteDatabase sd = this.getReadableDatabase();
        // Each ? in the query is bound, in order, to the matching element of selectionArgs.
        Cursor cursor = sd.rawQuery(query, selectionArgs);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }


    /**
     * Deletes all rows of the given table.
     *
     * @param table
     */
    public void delete(String table) {
        SQLiteDatabase sd = this.getWritableDatabase();
        sd.delete(table, null, null);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase sd = this.getWritableDatabase();
        // Returns the number of rows removed. A null whereClause removes all rows.
        return sd.delete(table, whereClause, whereArgs);
    }

    public void clearDatabase() {
        // Empties only the schedule table. The device list keeps its rows.
        delete(TABLE_OOLY_SCHEDULE_LIST);

    }

}
