/*
 * Turns schedule data, given either as ready ContentValues or as a Result model, into rows of the
 * schedule table. It sends them through the app-wide ContentResolver to AppContentProvider's
 * schedule URIs rather than calling AppDbHelper directly. The insert and update paths map each
 * Result getter onto an AppDbHelper column constant and share rules: transition time is written
 * only when transition status is 1, and lantern mode is stored as 0 or 1. Truncation is requested
 * as a query on a dedicated truncate URI. One lazily created instance is handed out by
 * getInstance.
 */
package com.ralvatia.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ralvatia.android.R;
import com.ralvatia.android.models.getSchedules.Result;
import com.ralvatia.android.utils.Ooly;

/**
 * Database Operations related to methods
 */

public class DBOperations {

    private static DBOperations _instance;

    public static DBOperations getInstance() {
        if (_instance == null) {
            _instance = new DBOperations();
        }
        return _instance;
    }


    /**
     * method to add a new record to Ooly Schedule List.
     * @param context
     * @param contentValues
     */
    public void addNewScheduleToDB(Context context, ContentValues contentValues, Long timestamp) {
        // The ContentValues are passed to the provider unchanged, so their keys must be
        // AppDbHelper column names.
        Uri insertedUri = Ooly.getInstance().getContentResolver().insert(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, contentValues);
        assert insertedUri != null;

        Log.d("insert operation", "----------------DB Updated ------------------" + insertedUri.toString());
    }

    /**
     * method to add new Schedule to ContentProviders
     * @param context
     * @param getResult
     * @param scheduleId
     * @param mOolyMacAddress
     */
    public void addNewScheduleToDB(Context context, Result getResult, Long scheduleId, String mOolyMacAddress) {
        // Builds one complete schedule row. Columns left out here get their table defaults, for
        // example 0 for the INTEGER flags and null for VARCHAR columns.
        ContentValues contentValues = new ContentValues();


        contentValues.put(AppDbHelper.OOLY_ID, mOolyMacAddress);
        contentValues.put(AppDbHelper.SCHEDULE_ID, scheduleId);

        contentValues.put(AppDbHelper.OOLY_INDEX, getResult.getOolyIndex());
        contentValues.put(AppDbHelper.LIGHT_STATUS, getResult.getLightStatus());
        contentValues.put(AppDbHelper.START_TIME, getResult.getStartTime());
        // The label is trimmed before storing, so "  Night " is saved as "Night".
        contentValues.put(AppDbHelper.LABEL, getResult.getLabel().trim());

        contentValues.put(AppDbHelper.COLOR, getResult.getColor());
        contentValues.put(AppDbHelper.SCHEDULE_BLUE_LIGHT_STATUS, getResult.getScheduleBlueLightStatus());
        contentValues.put(AppDbHelper.COLOR_TRANSITION_STATUS, getResult.getScheduleTransitionStatus());

        // Without this check the transition time column stays null for schedules whose transition
        // status is not 1.
        if (getResult.getScheduleTransitionStatus() == 1) {
            contentValues.put(AppDbHelper.COLOR_TRANSITION_TIME, getResult.getScheduleTransitionDuration());
        }

        contentValues.put(AppDbHelper.REPEAT_DAY, getResult.getRepeatDay());

        // Normalises lantern mode to 0 or 1: any status other than 1, for example 2, is stored as
        // 0.
        if (getResult.getLanternModeStatus() != 1) {
            contentValues.put(AppDbHelper.LANTERN_MODE_STATUS, 0);
        } else {
            contentValues.put(AppDbHelper.LANTERN_MODE_STATUS, 1);
        }

        contentValues.put(AppDbHelper.LANTERN_BLUE_LIGHT_STATUS, getResult.getLanternModeBlueLightStatus());
        contentValues.put(AppDbHelper.LANTERN_MAXIMUM_USES, getResult.getLanternModeMaxUses());
        contentValues.put(AppDbHelper.LANTERN_DURATION, getResult.getLanternModeDuration());
        contentValues.put(AppDbHelper.LANTERN_SHAKE_MODE_STATUS, getResult.getLanternShakeModeStatus());
        contentValues.put(AppDbHelper.LANTERN_MODE_COLOR, getResult.getLanternModeColor());

        contentValues.put(AppDbHelper.MANUAL_SWITCH, getResult.getManualSwitchStatus());
        contentValues.put(AppDbHelper.NOTIFICATION, getResult.getNotification());

        // Stores the decimal text of a random double in [0, 1), for example "0.4821...", so each
        // insert or update writes a different value.
        contentValues.put(AppDbHelper.USER_ID, String.valueOf(Math.random()));
        Uri insertedUri = Ooly.getInstance().getContentResolver().insert(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, contentValues);
        assert insertedUri != null;

        Log.d("insert operation", "----------------DB Updated ------------------" + insertedUri.toString());
    }

    private void updateDataToDB(ContentValues scheduleBean, String selection, String tmt_id, boolean fromBulkUpdate, Context mContext) {

        // Selection args are passed as null, so the selection string must carry its values
        // literally and contain no ? placeholders.
        int updatedData = Ooly.getInstance().getContentResolver().update(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, scheduleBean, selection, null);

        Log.d("s Updated", "----------------DB Updated ------------------" + String.valueOf(updatedData));
    }

    /**
     * Overwrites the fields read from the Result for the rows matched by selection. ooly_index and
     * schedule_id are left unchanged. schId is the one argument of selection, e.g.
     * "schedule_id=?".
     */
    public void updateDataToDB(Result schedule, String selection, String schId, Context mContext, String configuredDeviceString) {

        // Only the columns put into values are changed. Columns not put, such as ooly_index and
        // schedule_id, keep their stored values.
        ContentValues values = new ContentValues();
        values.put(AppDbHelper.OOLY_ID, configuredDeviceString);

        values.put(AppDbHelper.LIGHT_STATUS, schedule.getLightStatus());
        values.put(AppDbHelper.START_TIME, schedule.getStartTime());
        // Unlike the insert path, the label is stored as given, without trimming.
        values.put(AppDbHelper.LABEL, schedule.getLabel());
        values.put(AppDbHelper.COLOR, schedule.getColor());


        values.put(AppDbHelper.SCHEDULE_BLUE_LIGHT_STATUS, schedule.getScheduleBlueLightStatus());
        values.put(AppDbHelper.COLOR_TRANSITION_STATUS, schedule.getScheduleTransitionStatus());

        // When transition status is not 1, the previously stored transition time is kept rather
        // than cleared.
        if (schedule.getScheduleTransitionStatus() == 1) {
            values.put(AppDbHelper.COLOR_TRANSITION_TIME, schedule.getScheduleTransitionDuration());
        }

        values.put(AppDbHelper.REPEAT_DAY, schedule.getRepeatDay());

        // The lantern detail columns are rewritten only when lantern mode is on. Otherwise only
        // the status is set to 0 and the old lantern color, uses, duration and flags stay in the
        // row.
        if (schedule.getLanternModeStatus() == 1) {

            values.put(AppDbHelper.LANTERN_MODE_STATUS, schedule.getLanternModeStatus());
            values.put(AppDbHelper.LANTERN_MODE_COLOR, schedule.getLanternModeColor());
            values.put(AppDbHelper.LANTERN_BLUE_LIGHT_STATUS, schedule.getLanternModeBlueLightStatus());
            values.put(AppDbHelper.LANTERN_MAXIMUM_USES, schedule.getLanternModeMaxUses());
            values.put(AppDbHelper.LANTERN_DURATION, schedule.getLanternModeDuration());
            values.put(AppDbHelper.LANTERN_SHAKE_MODE_STATUS, schedule.getLanternShakeModeStatus());

        } else {
            values.put(AppDbHelper.LANTERN_MODE_STATUS, 0);
        }

        values.put(AppDbHelper.MANUAL_SWITCH, schedule.getManualSwitchStatus());
        values.put(AppDbHelper.NOTIFICATION, schedule.getNotification());

        values.put(AppDbHelper.USER_ID, String.valueOf(Math.random()));


        // schId fills the single ? in selection. The returned count is logged, and 0 means no row
        // matched.
        int updatedData = Ooly.getInstance().getContentResolver().update(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, values, selection, new String[]{schId});
        Log.d("s Updated", "----------------DB Updated ------------------" + String.valueOf(updatedData));
    }


    /**
     * method to truncate schedule table.
     */
    public void truncateTableSchedule() {
        // A query on the truncate URI is how the provider is asked to empty the schedule table.
        // The call's return value is not kept.
        Ooly.getInstance().getContentResolver().query(AppContentProvider.CONTENT_URI_SCHEDULE_LIST_TRUNCATE, null, null, null, null);

    }



    /**
     * Turns a stored repeat-day string into a display label by substring checks against the
     * localized day names. For example, text naming all seven days gives the everyday string.
     * Monday to Friday without Saturday or Sunday gives the Weekdays string. Only Saturday and
     * Sunday gives the Weekend string. Any other mix, such as Monday and Wednesday, is returned
     * unchanged.
     */
    private String getTextForRepeatedDays(String repeatedDaysText, Context mContext) {
        String textToShow = repeatedDaysText;

        if (repeatedDaysText.contains(mContext.getString(R.string.monday))
                && repeatedDaysText.contains(mContext.getString(R.string.tuesday))
                && repeatedDaysText.contains(mContext.getString(R.string.wednesday))
                && repeatedDaysText.contains(mContext.getString(R.string.thursday))
                && repeatedDaysText.contains(mContext.getString(R.string.friday))
                && repeatedDaysText.contains(mContext.getString(R.string.saturday))
                && repeatedDaysText.contains(mContext.getString(R.string.sunday))) {
            textToShow = mContext.getString(R.string.everyday);
        } else if (repeatedDaysText.contains(mContext.getString(R.string.monday))
                && repeatedDaysText.contains(mContext.getString(R.string.tuesday))
                && repeatedDaysText.contains(mContext.getString(R.string.wednesday))
                && repeatedDaysText.contains(mContext.getString(R.string.thursday))
                && repeatedDaysText.contains(mContext.getString(R.string.friday))
                && !repeatedDaysText.contains(mContext.getString(R.string.saturday))
                && !repeatedDaysText.contains(mContext.getString(R.string.sunday))) {
            textToShow = mContext.getString(R.string.Weekdays);
        } else if (!repeatedDaysText.contains(mContext.getString(R.string.monday))
                && !repeatedDaysText.contains(mContext.getString(R.string.tuesday))
                && !repeatedDaysText.contains(mContext.getString(R.string.wednesday))
                && !repeatedDaysText.contains(mContext.getString(R.string.thursday))
                && !repeatedDaysText.contains(mContext.getString(R.string.friday))
                && repeatedDaysText.contains(mContext.getString(R.string.saturday))
                && repeatedDaysText.contains(mContext.getString(R.string.sunday))) {
            textToShow = mContext.getString(R.string.Weekend);
        }

        return textToShow;
    }

}
