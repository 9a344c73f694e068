/*
 * Checks the Ooly information rows on the settings screen against a connected simulated Ooly from
 * OolyNearby. Battery, charger, serial and firmware values are set on the device and read from the
 * shown TextViews. The shown Ooly time is compared, to the minute, with the device clock, which
 * counts seconds from OOLY_EPOCH. A second test shows that leaving the settings stops the app from
 * storing the Ooly time.
 */
package com.ralvatia.android.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvatia.android.OolyNearby;
import com.ralvatia.android.R;
import com.ralvatia.android.preference.SharedPreference;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings' Ooly information rows, read from the connected Ooly. */
public class OolyInformationTest extends OolyNearby {

    /**
     * The instant the device clock counts seconds from: its time of day is this plus
     * `ooly.clock()` seconds.
     */
    private static final LocalDateTime OOLY_EPOCH = LocalDateTime.of(2010, 1, 1, 0, 0);

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return host.current().getString(id);
    }

    /** The shown Ooly time against the device clock, to the minute. */
    private void assertShowsOolyClock() {
        // The shown time is in 12-hour form with AM/PM in the default locale. A difference of up
        // to one minute is allowed, since the display has no seconds.
        LocalTime shown = LocalTime.parse(text(R.id.tv_current_ooly_time), DateTimeFormatter.ofPattern("hh:mm a", Locale.getDefault()));
        LocalTime clock = OOLY_EPOCH.plusSeconds(ooly.clock()).toLocalTime();
        assertTrue(shown + " against " + clock, Math.abs(Duration.between(shown, clock).toMinutes()) <= 1);
    }

    @Test
    public void oolyInformationAndClockAreShownAndAClockOffsetIsWritten() throws Exception {
        ooly.chargerStatus = 0b0010011;
        connect("Nursery");
        // The seconds from OOLY_EPOCH to now. Connecting must have set the device clock within
        // five seconds of this.
        long wallClock = ChronoUnit.SECONDS.between(OOLY_EPOCH, LocalDateTime.now());
        assertTrue(Math.abs(ooly.clock() - wallClock) <= 5);

        host.tap("tv_tab_settings");
        host.tap("rl_ooly_info_and_setting");
        assertEquals(string(R.string.normal), text(R.id.tv_battery_level_status));
        assertEquals(string(R.string.charging), text(R.id.tv_charging_status));
        assertEquals(string(R.string.to_a_charger), text(R.id.tv_usb_port_connected_status));
        assertEquals("4711", text(R.id.tv_serial_number));
        assertEquals("F0.2.5", text(R.id.tv_firmware_number));
        assertShowsOolyClock();
        // Values changed on the device after the screen is shown must reach it within 100 ms.
        ooly.setBatteryLevel(25);
        ooly.setChargerStatus(0b1000001);
        host.waitMs(100);
        assertEquals("25%", text(R.id.tv_battery_level_status));
        assertEquals(string(R.string.charge_completed), text(R.id.tv_charging_status));
        assertEquals(string(R.string.to_a_pc), text(R.id.tv_usb_port_connected_status));

        host.tap("ll_ooly_setting_time");
        ((RecyclerView) host.current().findViewById(R.id.rv_time_selector)).findViewHolderForAdapterPosition(1).itemView.performClick();
        host.tap("iv_right");
        assertEquals(string(R.string.plus_one_hour), text(R.id.tv_ooly_setting_time));
        assertTrue(Math.abs(ooly.clock() - wallClock - 3600) <= 5);
        assertEquals(View.GONE, host.current().findViewById(R.id.fl_progress).getVisibility());
        assertShowsOolyClock();
        // After eight more seconds the shown time must still follow the device clock.
        host.waitMs(8000);
        assertShowsOolyClock();

        ooly.loseLink();
        host.waitMs(500);
        // Once the link drops, the battery and time rows show that no Ooly is connected.
        assertEquals(string(R.string.no_ooly_connected), text(R.id.tv_battery_level_status));
        assertEquals(string(R.string.no_ooly_connected), text(R.id.tv_current_ooly_time));
    }

    @Test
    public void theOolyClockIsReadOnlyWhileTheSettingsAreShown() throws Exception {
        connect("Nursery");
        // opened again with a current time stored, the settings read the clock from two places
        host.tap("tv_tab_settings");
        host.tap("tv_tab_share");
        host.tap("tv_tab_settings");
        host.tap("tv_tab_share");
        // The stored time is cleared while another tab is shown. It must still be null ten seconds
        // later, so nothing wrote it while the settings were hidden.
        SharedPreference.putString(host.current(), SharedPreference.PREF_KEY.OOLY_CURRENT_TIME, null);
        host.waitMs(10000);
        assertNull(SharedPreference.getString(host.current(), SharedPreference.PREF_KEY.OOLY_CURRENT_TIME));
    }
}
