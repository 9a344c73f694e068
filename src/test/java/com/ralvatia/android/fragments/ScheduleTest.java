/*
 * Tests the light-period screens end to end. Each period lives in one slot of the connected Ooly's
 * lightPeriods array and is mirrored as a row in the local schedule table, read through the
 * content provider. For signed-in accounts, periods are also synced to the backend. Tests go
 * through the home list, the editing screens started from it and the backend's demo periods
 * offered when the Ooly has none. They then check the slot bytes, the table rows and the list rows
 * together. Helpers read the table sorted by start time, count used slots and swap the backend's
 * demo list, which each caller restores in a finally block.
 */
package com.ralvatia.android.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralvatia.android.OolyNearby;
import com.ralvatia.android.R;
import com.ralvatia.android.activities.HomeActivity;
import com.ralvatia.android.activities.LanternModeActivity;
import com.ralvatia.android.activities.LightPeriodActivity;
import com.ralvatia.android.database.AppContentProvider;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.Ooly;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Light periods: read from, written to and cleared on the Ooly, kept in the local table and synced. */
public class ScheduleTest extends OolyNearby {

    /**
     * The backend's device record and synced periods are looked up by this identifier, and the
     * stale row in the first test is stored under it too.
     */
    private static final String OOLY_ID = "C4:4F:33:0A:11:22";

    /** An email login (schedules are synced for accounts only), then the Ooly is connected. */
    private void signInAndConnect(String email) throws Exception {
        // Replaces the host set up by the base class with one that went through login, then waits
        // so the login reply is handled before the Ooly is connected.
        host = SettingTest.signIn(email);
        host.waitMs(1500);
        connectNearbyOoly();
        rename("Nursery");
    }

    /** The offer of the server's demo light periods, shown when the Ooly has none. */
    private void answerDemoOffer(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Assumes the demo offer is the latest dialog. The wait lets accepted demos be fetched and
        // written to the Ooly, or a refusal be handled.
        host.waitMs(1000);
    }

    private View row(int position) {
        // Works only for rows the list has already laid out; a position off the screen gives no
        // view holder.
        return ((RecyclerView) host.current().findViewById(R.id.rv_schedules)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a view on the current screen and lets the app run (following a started screen). */
    private void click(View view) throws Exception {
        view.performClick();
        // The wait lets a started activity come up before the next lookup goes to host.current().
        host.waitMs(500);
    }

    private static ImageView image(View parent, int id) {
        return parent.findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void setStartTime(int hour, int minute) throws Exception {
        host.tap("rl_start_time");
        // The start-time row opens a time picker, which is the latest dialog. Setting the time and
        // pressing its positive button fills the row as a user would.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Toggles the days (0 Sunday .. 6 Saturday) on the repeat screen and saves. */
    private void toggleDays(int... days) throws Exception {
        host.tap("rl_repeat");
        ListView list = host.current().findViewById(R.id.lv_days);
        // Each click toggles one day, with the position also used as the id, so a day that is
        // already on is turned off. For example, toggleDays(5, 0) after toggleDays(5) ends with
        // Friday off and Sunday on.
        for (int day : days) list.performItemClick(null, day, day);
        host.tap("iv_right");
    }

    /** Picks a duration on AddDurationActivity and saves. */
    private void pickDuration(int position) throws Exception {
        ((RecyclerView) host.current().findViewById(R.id.rv_time_selector)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // In the tests below, position 4 shows as 15 min and position 1 is stored as 10 min.
        host.tap("iv_right");
    }

    /** The local table, by start time, each row as text. */
    private static List<ContentValues> storedSchedules() {
        // Sorting by start_time makes index 0 the earliest period. cursorRowToContentValues puts
        // each non-blob column in as a string, so getAsString comparisons work whatever the column
        // type.
        Cursor cursor = Ooly.getInstance().getContentResolver().query(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, null, null, null, "start_time ASC");
        List<ContentValues> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    private int slotsInUse() {
        int used = 0;
        for (byte[] slot : ooly.lightPeriods) {
            // A null slot was never written and an all-zero one has been cleared (a delete leaves
            // 20 zero bytes), so neither is counted as used.
            if (slot != null && !Arrays.equals(slot, new byte[slot.length])) used++;
        }
        return used;
    }

    /** The server's demo light periods become these; the ones it had are returned. */
    private static List<Map<String, Object>> setDemoSchedules(List<Map<String, Object>> demos) throws Exception {
        // The backend is started first so backend() has a demo list to read.
        AppHost.startStandIns();
        // The old contents are copied before the shared list is cleared, so the caller can pass
        // them back to restore it.
        List<Map<String, Object>> before = new ArrayList<>(AppHost.backend().demoSchedules);
        AppHost.backend().demoSchedules.clear();
        AppHost.backend().demoSchedules.addAll(demos);
        return before;
    }

    private static String noSpaces(String text) {
        // Values read back from the Ooly have spaces after commas, while written ones may not, so
        // comparisons drop the spaces; null stays null.
        return text == null ? null : text.replace(" ", "");
    }

    @Test
    public void openingTheLightPeriodsReadsEverySlotIntoTheLocalTableAndRecordsTheOoly() throws Exception {
        signInAndConnect("fetch@example.com");
        // Accepting the demos fills the Ooly. By then, the backend's device record must already
        // hold the Ooly's name and serial number.
        answerDemoOffer(DialogInterface.BUTTON_POSITIVE);
        String record = AppHost.backend().deviceRecord(OOLY_ID);
        assertTrue(record, record.contains("\"ooly_name\":\"Nursery\"") && record.contains("\"serial_number\":\"4711\""));
        assertEquals(4, rows(R.id.rv_schedules));

        // The table is lost (a new phone) and a stale row sits in it: the Ooly's slots replace it.
        Ooly.getInstance().getContentResolver().delete(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, null, null);
        ContentValues stale = new ContentValues();
        stale.put("schedule_id", 1L);
        stale.put("ooly_id", OOLY_ID);
        stale.put("start_time", "05:00:00");
        stale.put("color", "0,0,0,255");
        stale.put("repeat_day", "Sunday");
        Ooly.getInstance().getContentResolver().insert(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, stale);
        host.tap("tv_tab_light_periods");
        host.waitMs(500);
        // Reopening the tab reads every slot again. There are still four rows, and the 05:00 stale
        // row is gone because the first row shown is 07:00.
        assertEquals(4, rows(R.id.rv_schedules));
        assertEquals(4, storedSchedules().size());
        assertEquals("07:00 AM", text(row(0), R.id.tv_time));
        // Labels are not on the Ooly: this phone never stored these, so only the days show.
        assertEquals("Weekdays", text(row(0), R.id.tv_label));

        // The battery timer the screen started reads the level a minute later.
        ooly.batteryLevel = 42;
        // Idling the main looper past 60 seconds runs that first read without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.waitMs(300);
        assertEquals("42", ((HomeActivity) host.current()).getOolyInfoBean().getBatteryLevel());
    }

    @Test
    public void aLightPeriodAddedFromTheToolbarGoesToTheFirstFreeSlotAndIsListedAndSynced() throws Exception {
        signInAndConnect("add@example.com");
        // Refusing the demos leaves the Ooly empty, so the new period must take slot 0.
        answerDemoOffer(DialogInterface.BUTTON_NEGATIVE);
        host.tap("iv_add");
        assertTrue(host.current() instanceof LightPeriodActivity);
        setStartTime(19, 30);
        ((EditText) host.current().findViewById(R.id.et_schedule_label)).setText("Story");
        // Days 1 and 5 are Monday and Friday, which the row lists after the label text.
        toggleDays(1, 5);
        host.tap("rl_color_n_intensity");
        // On the colour screen, colour transition is turned on and then list position 4 is chosen,
        // which the row later shows as 15 min.
        host.tap("switch_color_transition");
        host.tap("rl_transition_duration");
        pickDuration(4);
        host.tap("iv_right");
        // Back on the period screen; the table later stores manual_switch as 1.
        host.tap("switch_manual_switch_off");
        host.tap("rl_lantern_mode");
        assertTrue(host.current() instanceof LanternModeActivity);
        host.tap("sw_lantern_mode");
        host.tap("rl_color_n_intensity");
        host.tap("iv_right");
        // The picker set to 16 is stored as 255, the value the rules test shows as Unlimited.
        host.tap("ll_maximum_uses");
        Dialog uses = ShadowDialog.getLatestDialog();
        ((NumberPicker) uses.findViewById(R.id.np_maximum_uses)).setValue(16);
        uses.findViewById(R.id.ok).performClick();
        host.tap("rl_duration");
        // Position 1 on the duration list is stored as 10 min.
        pickDuration(1);
        host.tap("sw_shake");
        // Saves the lantern screen and then the period, which writes the slot and returns to the
        // home list.
        host.tap("iv_right");
        host.tap("iv_right");
        assertTrue(host.current() instanceof HomeActivity);

        assertNotNull(ooly.lightPeriods[0]);
        assertEquals(1, slotsInUse());
        assertEquals(1, rows(R.id.rv_schedules));
        View row = row(0);
        assertEquals("07:30 PM", text(row, R.id.tv_time));
        assertEquals("Story, Monday, Friday", text(row, R.id.tv_label));
        assertEquals("15 min", text(row, R.id.tv_transition_time));
        ContentValues stored = storedSchedules().get(0);
        // The default colour is full red at alpha 255, and the row tints its Ooly image with that
        // colour.
        assertEquals("255,0,0,255", stored.getAsString("color"));
        assertEquals(Color.RED, ((PorterDuffColorFilter) image(row, R.id.iv_ooly_color).getColorFilter()).getColor());
        // For this period, the battery and stop icons use their selected drawables.
        assertEquals(R.drawable.ic_schedule_selected_battery, shadowOf(image(row, R.id.iv_schedule_battery).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_schedule_selected_stop, shadowOf(image(row, R.id.iv_schedule_stop).getDrawable()).getCreatedFromResId());
        assertEquals("1", stored.getAsString("lantern_mode_status"));
        assertEquals("255", stored.getAsString("lantern_maximum_uses"));
        assertEquals("10 min", stored.getAsString("lantern_duration"));
        assertEquals("1", stored.getAsString("manual_switch"));

        String synced = AppHost.backend().syncedSchedules(OOLY_ID);
        // The backend gets the label and a 24-hour start time with seconds, while the list shows
        // 07:30 PM.
        assertTrue(synced, synced.contains("\"label\":\"Story\"") && synced.contains("\"start_time\":\"19:30:00\""));
        // A successful sync records its time in the preferences, and the home screen shows it
        // after the last-sync text.
        String syncTime = SharedPreference.getString(Ooly.getInstance(), SharedPreference.PREF_KEY.OOLY_SYNC_TIME);
        assertNotNull(syncTime);
        assertTrue(text(host.current().findViewById(android.R.id.content), R.id.tv_sync_time).startsWith(host.current().getString(R.string.last_sync)));

        // The next light period goes to the next free slot.
        host.tap("iv_add");
        assertEquals(1, host.current().getIntent().getIntExtra("index_to_write", -1));
    }

    @Test
    public void editingALightPeriodRewritesItsSlotAndCopyingOneFillsAFreeSlot() throws Exception {
        signInAndConnect("edit@example.com");
        answerDemoOffer(DialogInterface.BUTTON_POSITIVE);
        // Cloned so the comparison below still holds the old bytes even if the slot array is
        // rewritten in place.
        byte[] wakeUp = ooly.lightPeriods[0].clone();
        click(row(0).findViewById(R.id.rel_parent));
        setStartTime(6, 45);
        host.tap("iv_right");
        assertTrue(!Arrays.equals(wakeUp, ooly.lightPeriods[0]));
        // The edit rewrites slot 0, so four slots stay in use and the label and days are kept.
        assertEquals(4, slotsInUse());
        assertEquals("06:45 AM", text(row(0), R.id.tv_time));
        assertEquals("Wake up, Weekdays", text(row(0), R.id.tv_label));
        assertTrue(AppHost.backend().syncedSchedules(OOLY_ID).contains("\"start_time\":\"06:45:00\""));

        click(row(0).findViewById(R.id.tv_copy));
        // The four demo periods fill slots 0 to 3, so the copy is sent to slot 4.
        assertEquals(4, host.current().getIntent().getIntExtra("index_to_write", -1));
        setStartTime(5, 15);
        host.tap("iv_right");
        assertEquals(5, slotsInUse());
        assertNotNull(ooly.lightPeriods[4]);
        assertEquals(5, rows(R.id.rv_schedules));
        // The copy keeps the label and days of the period it came from, and at 05:15 it now sorts
        // first.
        assertEquals("05:15 AM", text(row(0), R.id.tv_time));
        assertEquals("Wake up, Weekdays", text(row(0), R.id.tv_label));
        // Counts the key in the synced text: five occurrences split it into six pieces, and minus
        // one gives 5.
        assertEquals(5, AppHost.backend().syncedSchedules(OOLY_ID).split("\"schedule_id\"").length - 1);
    }

    @Test
    public void swipingARowAndDeletingItClearsItsSlot() throws Exception {
        // Connected without a login, this test checks only the Ooly and the local table.
        connect("Nursery");
        answerDemoOffer(DialogInterface.BUTTON_POSITIVE);
        View row = row(0);
        float y = row.getHeight() / 2f;
        // A drag in timed steps, from ten pixels inside the right edge to x = 10, reveals the
        // row's delete action.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, row.getWidth() - 60, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, y, 0));
        row.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitMs(500);
        // Deleting writes 20 zero bytes to the slot rather than removing it, so slotsInUse no
        // longer counts it.
        assertArrayEquals(new byte[20], ooly.lightPeriods[0]);
        assertEquals(3, slotsInUse());
        assertEquals(3, rows(R.id.rv_schedules));
        // The deleted period was the 07:00 one in row 0; with it gone, the 08:30 period comes
        // first.
        assertEquals("08:30 AM", text(row(0), R.id.tv_time));
        assertEquals(3, storedSchedules().size());
    }

    @Test
    @Config(qualifiers = "fr")
    public void onAnEmptyOolyTheServersDemoLightPeriodsAreWrittenWithLabelsInTheAppsLanguage() throws Exception {
        connect("Nursery");
        // A fresh Ooly has no slot in use, which is what brings up the demo offer answered below.
        assertEquals(0, slotsInUse());
        answerDemoOffer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, slotsInUse());
        // Only four demos arrive, so slot 4 is never written and stays null.
        assertNull(ooly.lightPeriods[4]);
        assertEquals(4, rows(R.id.rv_schedules));
        // The label follows the French locale, while the day names stay in English.
        assertEquals("R\u00e9veil, Weekdays", text(row(0), R.id.tv_label));
        assertEquals("Coucher, Everyday", text(row(2), R.id.tv_label));
    }

    @Test
    public void leavingBeforeTheDemoLightPeriodsArriveKeepsTheAppRunning() throws Exception {
        connect("Nursery");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The tab changes before the demo periods can arrive, so whatever handles them runs after
        // the light-period screen is gone. The app must still end on settings.
        host.current().findViewById(R.id.tv_tab_settings).performClick();
        host.waitMs(1000);
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof SettingFragment);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void aSlotReadsBackAsWrittenWith255AsUnlimited() throws Exception {
        // A single demo sets every column. A max_uses of 255 and a 255 min lantern duration are
        // the values shown as Unlimited.
        Map<String, Object> demo = new LinkedHashMap<>();
        demo.put("english_label", "Nap");
        demo.put("color", "255,102,0,200");
        demo.put("light_status", 1);
        demo.put("start_time", "13:05:00");
        demo.put("repeat_day", "Sunday, Wednesday, Saturday");
        demo.put("manual_switch", 1);
        demo.put("notification", 0);
        demo.put("light_intensity_disable_blue", 1);
        demo.put("light_intensity_color_transition", 1);
        demo.put("light_intensity_transition_duration", "30 min");
        demo.put("lantern_mode_status", 1);
        demo.put("lantern_mode_color", "0,51,255,100");
        demo.put("lantern_mode_disable_blue", 0);
        demo.put("lantern_mode_duration", "255 min");
        demo.put("max_uses", "255");
        demo.put("shake_mode", 1);
        List<Map<String, Object>> before = setDemoSchedules(Arrays.asList(demo));
        try {
            connect("Nursery");
            answerDemoOffer(DialogInterface.BUTTON_POSITIVE);
        } finally {
            setDemoSchedules(before);
        }
        // This is the row as stored when the demo was written; reopening the tab then rebuilds the
        // table from the slot.
        ContentValues written = storedSchedules().get(0);
        host.tap("tv_tab_light_periods");
        host.waitMs(500);
        ContentValues read = storedSchedules().get(0);
        for (String column : written.keySet()) {
            // Every column except user_id must come back from the slot unchanged, apart from
            // spaces.
            if (!column.equals("user_id")) assertEquals(column, noSpaces(written.getAsString(column)), noSpaces(read.getAsString(column)));
        }
        assertEquals("Sunday, Wednesday, Saturday", read.getAsString("repeat_day"));
        assertEquals("255, 102, 0, 200", read.getAsString("color"));
        // Notification was written as 0, so the read-back keeps it off.
        assertEquals("0", read.getAsString("notification"));

        // The lantern screen shows both as unlimited, and saving keeps them so.
        click(row(0).findViewById(R.id.rel_parent));
        host.tap("rl_lantern_mode");
        assertEquals("Unlimited", text(host.current().findViewById(android.R.id.content), R.id.tv_maximum_uses));
        assertEquals("Unlimited", text(host.current().findViewById(android.R.id.content), R.id.tv_duration));
        // Saves the lantern screen and then the period, both unchanged.
        host.tap("iv_right");
        host.tap("iv_right");
        host.tap("tv_tab_light_periods");
        host.waitMs(500);
        assertEquals("255 min", storedSchedules().get(0).getAsString("lantern_duration"));
        assertEquals("255", storedSchedules().get(0).getAsString("lantern_maximum_uses"));
    }

    @Test
    public void freeSlotsFollowDeletesAndNoneFreeOrNoOolyStopsTheAdd() throws Exception {
        List<Map<String, Object>> demos = new ArrayList<>();
        // Eleven demo periods, one more than the Ooly takes, start on the hours 01:00 to 11:00
        // through i + 1.
        for (int i = 0; i < 11; i++) {
            Map<String, Object> demo = new LinkedHashMap<>();
            demo.put("english_label", "P" + i);
            demo.put("color", "255,0,0,255");
            demo.put("light_status", 1);
            demo.put("start_time", String.format("%02d:00:00", i + 1));
            demo.put("repeat_day", "Monday");
            demo.put("manual_switch", 0);
            demo.put("notification", 1);
            demo.put("light_intensity_disable_blue", 0);
            demo.put("light_intensity_color_transition", 0);
            demo.put("lantern_mode_status", 0);
            demo.put("lantern_mode_color", "255,0,0,255");
            demo.put("lantern_mode_disable_blue", 1);
            demo.put("lantern_mode_duration", "5 min");
            demo.put("max_uses", "5");
            demo.put("shake_mode", 0);
            demos.add(demo);
        }
        List<Map<String, Object>> before = setDemoSchedules(demos);
        try {
            connect("Nursery");
            answerDemoOffer(DialogInterface.BUTTON_POSITIVE);
        } finally {
            setDemoSchedules(before);
        }
        // Only ten are written, so every slot is full and the eleventh demo is left out.
        assertEquals(10, slotsInUse());
        assertEquals(10, rows(R.id.rv_schedules));
        host.tap("iv_add");
        // With no free slot, the add button stays on the home screen and shows a dialog, which is
        // closed here through its OK view.
        assertTrue(host.current() instanceof HomeActivity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        // 03:00 is the third demo period, in slot 2.
        row(2).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitMs(500);
        host.tap("iv_add");
        // The freed slot 2 is offered, not a slot past the used ones.
        assertEquals(2, host.current().getIntent().getIntExtra("index_to_write", -1));
        // Closes the period screen without saving.
        host.tap("iv_cross");

        // Slot 2 is free again, so the refusal below comes from the lost link: a toast, and no new
        // screen.
        ooly.loseLink();
        host.waitMs(500);
        host.tap("iv_add");
        assertTrue(host.current() instanceof HomeActivity);
        assertEquals(host.current().getString(R.string.pls_connect_to_ooly_prior_updating_its_schedules), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLightPeriodStartingAtTheSameTimeOnASharedDayIsRefused() throws Exception {
        connect("Nursery");
        answerDemoOffer(DialogInterface.BUTTON_POSITIVE);
        host.tap("iv_add");
        // 07:00 matches the start time of the demo's weekday period.
        setStartTime(7, 0);
        host.tap("switch_light_on");
        toggleDays(5);
        // Friday is one of that period's weekdays, so saving is refused and the screen stays open.
        host.tap("iv_right");
        assertTrue(host.current() instanceof LightPeriodActivity);
        assertEquals(host.current().getString(R.string.schedule_already_exist_for_same_time), ShadowToast.getTextOfLatestToast());

        // With Friday off and Sunday on, no day is shared, so the save goes through and a fifth
        // row appears.
        toggleDays(5, 0);
        host.tap("iv_right");
        assertTrue(host.current() instanceof HomeActivity);
        assertEquals(5, rows(R.id.rv_schedules));
    }
}
