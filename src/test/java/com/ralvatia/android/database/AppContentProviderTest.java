/*
 * Tests the schedule storage through DBOperations and reads the rows back via the content resolver
 * from AppContentProvider's CONTENT_URI_SCHEDULE_LIST. Each test registers the provider, writes
 * fixture schedules built by `schedule`, and queries by `ooly_id`, optionally sorted by start
 * time. The teardown closes the database helper and resets its static instance, so no rows carry
 * over between tests.
 */
package com.ralvatia.android.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.ralvatia.android.models.getSchedules.Result;
import com.ralvatia.android.utils.Ooly;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Ooly.class)
public class AppContentProviderTest {

    /**
     * The ooly_id most rows are stored under. A second id appears in some tests to show rows are
     * kept apart per Ooly.
     */
    private static final String OOLY = "AA:BB:CC:DD:EE:FF";

    private DBOperations dbOperations;

    @Before
    public void setUp() {
        // Registers the provider under its authority so content resolver calls on its URIs reach
        // it.
        Robolectric.setupContentProvider(AppContentProvider.class, AppContentProvider.AUTHORITY);
        dbOperations = DBOperations.getInstance();
    }

    /**
     * AppDbHelper is a process-wide singleton; each test gets a fresh one on its own database.
     */
    @After
    public void tearDown() throws Exception {
        // The helper is closed before its static field is reset, so the old database is not left
        // open when the next test creates a new helper.
        AppDbHelper.getInstance(Ooly.getInstance()).close();
        Field field = AppDbHelper.class.getDeclaredField("sAppDbHelper");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void addNewScheduleToDB_storesRowForTheOoly() {
        // The label has spaces around it. The assertions below expect it stored trimmed, with the
        // notification flag and schedule id as given.
        dbOperations.addNewScheduleToDB(Ooly.getInstance(), schedule("07:00:00", " Wake up "), 1000L, OOLY);

        Cursor cursor = querySchedules(OOLY, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(1000L, cursor.getLong(cursor.getColumnIndex(AppDbHelper.SCHEDULE_ID)));
        assertEquals("Wake up", cursor.getString(cursor.getColumnIndex(AppDbHelper.LABEL)));
        assertEquals("07:00:00", cursor.getString(cursor.getColumnIndex(AppDbHelper.START_TIME)));
        assertEquals(1, cursor.getInt(cursor.getColumnIndex(AppDbHelper.NOTIFICATION)));
        cursor.close();
    }

    @Test
    public void updateDataToDB_changesOnlyRowsMatchedBySelection() {
        dbOperations.addNewScheduleToDB(Ooly.getInstance(), schedule("07:00:00", "Wake up"), 1000L, OOLY);
        dbOperations.addNewScheduleToDB(Ooly.getInstance(), schedule("21:00:00", "Sleep"), 2000L, OOLY);

        // The selection `schedule_id=?` with "1000" matches only the first row. The second keeps
        // "Sleep" and its time.
        dbOperations.updateDataToDB(schedule("08:15:00", "Late wake up"), AppDbHelper.SCHEDULE_ID + "=?", "1000", Ooly.getInstance(), OOLY);

        // Sorted by start time, the changed row at 08:15:00 comes before the one at 21:00:00.
        assertEquals(Arrays.asList("Late wake up", "Sleep"), labels(querySchedules(OOLY, "start_time ASC")));
    }

    @Test
    public void query_withStartTimeOrder_returnsRowsByStartTime() {
        dbOperations.addNewScheduleToDB(Ooly.getInstance(), schedule("21:00:00", "Sleep"), 1000L, OOLY);
        dbOperations.addNewScheduleToDB(Ooly.getInstance(), schedule("07:00:00", "Wake up"), 2000L, OOLY);
        dbOperations.addNewScheduleToDB(Ooly.getInstance(), schedule("12:30:00", "Nap"), 3000L, OOLY);
        // This row belongs to another Ooly, so the ooly_id selection leaves it out despite its
        // earliest time.
        dbOperations.addNewScheduleToDB(Ooly.getInstance(), schedule("06:00:00", "Other Ooly"), 4000L, "11:22:33:44:55:66");

        // Start times are zero-padded "HH:mm:ss" strings, so text order equals time order:
        // 07:00:00, 12:30:00, 21:00:00.
        assertEquals(Arrays.asList("Wake up", "Nap", "Sleep"), labels(querySchedules(OOLY, "start_time ASC")));
    }

    @Test
    public void truncateTableSchedule_deletesEveryRow() {
        dbOperations.addNewScheduleToDB(Ooly.getInstance(), schedule("07:00:00", "Wake up"), 1000L, OOLY);
        dbOperations.addNewScheduleToDB(Ooly.getInstance(), schedule("06:00:00", "Other Ooly"), 2000L, "11:22:33:44:55:66");

        dbOperations.truncateTableSchedule();

        // Queried with no selection, so rows of every Ooly count and none may remain.
        Cursor cursor = Ooly.getInstance().getContentResolver().query(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    /**
     * Builds one fixture schedule where only the start time and label vary. Every other field, the
     * notification flag 1 included, is fixed.
     */
    private static Result schedule(String startTime, String label) {
        Result result = new Result();
        result.setOolyIndex(1);
        result.setLightStatus(1);
        result.setStartTime(startTime);
        result.setLabel(label);
        result.setColor("255,150,0,255");
        result.setLightIntensityDisableBlue(0);
        result.setLightIntensityColorTransition(0);
        result.setRepeatDay("Monday, Tuesday");
        result.setLanternModeStatus(0);
        result.setManualSwitch(0);
        result.setNotification(1);
        return result;
    }

    private static Cursor querySchedules(String oolyId, String sortOrder) {
        return Ooly.getInstance().getContentResolver().query(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, null,
                "ooly_id=?", new String[]{oolyId}, sortOrder);
    }

    private static List<String> labels(Cursor cursor) {
        List<String> labels = new ArrayList<>();
        // moveToNext starts from before the first row, so every row is read in the cursor's order.
        // An empty cursor gives an empty list.
        while (cursor.moveToNext()) {
            labels.add(cursor.getString(cursor.getColumnIndex(AppDbHelper.LABEL)));
        }
        // Closes the cursor it was given, so callers must not use it afterwards.
        cursor.close();
        return labels;
    }
}
