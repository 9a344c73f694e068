/*
 * Drives the home screen's Bluetooth tab against simulated Ooly devices, using the host, `ooly`
 * and helpers inherited from OolyNearby. Each test finds, connects, renames, disconnects or drops
 * a device and then reads the nearby and paired lists or the static `HomeActivity.isOolyConnected`
 * flag. The waits let scans, dialogs and link changes settle before the lists are read. Separate
 * tests cover a refused location permission and connects that fail several times in a row.
 */
package com.ralvatia.android.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvatia.android.OolyNearby;
import com.ralvatia.android.R;
import com.ralvatia.android.activities.HomeActivity;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.Ooly;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.OolyDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BluetoothTest extends OolyNearby {

    /**
     * findViewById returns the first matching view in the paired list, so with more rows this
     * reads the topmost one.
     */
    private String pairedRow(int id) {
        return ((TextView) host.current().findViewById(R.id.rv_connected_oolys).findViewById(id)).getText().toString();
    }

    @Test
    public void nearbyOolyConnectsOffersRenameThenShowsSchedules() throws Exception {
        openBluetoothScreen();
        // Right after opening, one nearby device is listed and nothing is paired.
        assertEquals(1, rows(R.id.rv_other_ooly_devices));
        assertEquals(0, rows(R.id.rv_connected_oolys));
        // A rescan after the first scan must not list the same device twice.
        host.waitMs(4000);
        host.tap("tv_scan_more_devices");
        host.waitMs(1500);
        assertEquals(1, rows(R.id.rv_other_ooly_devices));

        // Connecting moves the device from the nearby list into the paired list.
        connectNearbyOoly();
        assertEquals(1, rows(R.id.rv_connected_oolys));
        assertEquals(0, rows(R.id.rv_other_ooly_devices));
        rename("Nursery");
        assertTrue(ooly.isConnected());
        assertEquals("Nursery", ooly.name);
        // The firmware revision read on connect is stored in the app's preferences.
        assertEquals("F0.2.5", SharedPreference.getString(Ooly.getInstance(), SharedPreference.PREF_KEY.FIRMWARE_REVISION));
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof ScheduleFragment);
    }

    @Test
    public void connectedOolyIsRenamedDisconnectedAndItsLostLinkShown() throws Exception {
        connect("Nursery");
        host.tap("tv_tab_bluetooth");
        assertEquals("Nursery", pairedRow(R.id.tv_device_name));
        host.tap("tv_rename");
        rename("Night light");
        assertEquals("Night light", ooly.name);
        assertEquals("Night light", pairedRow(R.id.tv_device_name));

        host.tap("tv_disconnect");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitMs(500);
        assertFalse(ooly.isConnected());
        // The static connection flag is cleared along with the link.
        assertFalse(HomeActivity.isOolyConnected);
        assertEquals(host.current().getString(R.string.not_connected), pairedRow(R.id.tv_device_status));

        // Known by its new name now, it connects without the rename offer.
        host.tap("tv_scan_more_devices");
        host.waitMs(1500);
        connectNearbyOoly();
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof ScheduleFragment);
        host.tap("tv_tab_bluetooth");
        assertEquals(host.current().getString(R.string.connected), pairedRow(R.id.tv_device_status));
        // The device drops the link by itself, and the paired row must show it as not connected.
        ooly.loseLink();
        host.waitMs(500);
        assertFalse(HomeActivity.isOolyConnected);
        assertEquals(host.current().getString(R.string.not_connected), pairedRow(R.id.tv_device_status));
    }

    @Test
    public void anotherPairedOolyAdvertisingKeepsTheLinkAndBothPairedRows() throws Exception {
        connect("Nursery");
        // A second Ooly with another address. After the first is disconnected, the next connect
        // reaches this one.
        OolyDevice bedroom = new OolyDevice("C4:4F:33:0A:11:33");
        host.tap("tv_tab_bluetooth");
        host.waitMs(1500);
        host.tap("tv_disconnect");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitMs(1500);
        connectNearbyOoly();
        rename("Bedroom");
        assertTrue(bedroom.isConnected());

        host.tap("tv_tab_bluetooth");
        host.waitMs(1500);
        assertTrue(bedroom.isConnected());
        assertTrue(HomeActivity.isOolyConnected);
        // Both devices keep a paired row while only the newly connected one shows as connected.
        assertEquals(2, rows(R.id.rv_connected_oolys));
        assertEquals(host.current().getString(R.string.connected), pairedStatus("Bedroom"));
        assertEquals(host.current().getString(R.string.not_connected), pairedStatus("Nursery"));

        // its link drops and it advertises again
        bedroom.loseLink();
        host.waitMs(1500);
        assertFalse(HomeActivity.isOolyConnected);
        assertEquals(host.current().getString(R.string.not_connected), pairedStatus("Bedroom"));
    }

    /** The status of the paired row showing name. */
    private String pairedStatus(String name) {
        // Looks only at the rows the RecyclerView has laid out. It returns null when no laid-out
        // row shows the name.
        RecyclerView paired = host.current().findViewById(R.id.rv_connected_oolys);
        for (int i = 0; i < paired.getChildCount(); i++) {
            View row = paired.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_device_name)).getText().toString().equals(name)) {
                return ((TextView) row.findViewById(R.id.tv_device_status)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void anInterruptedLocationRequestOffersTheAppSettings() throws Exception {
        // Location is denied, so opening the screen must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openBluetoothScreen();
        ShadowActivity.PermissionsRequest request = shadowOf(host.current()).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Empty permission and result arrays make a request that ended without an answer.
        host.current().onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        host.waitMs(200);
        // The alert shows its text in the platform's standard message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(host.current().getString(R.string.enable_enable_location_permission_for_further_accesing_the_application), message.getText().toString());
    }

    @Test
    public void connectFailingWithStatus133IsRetriedThenGivenUp() throws Exception {
        // Four failing connects end in the not-connected toast, while with three the next try
        // connects. Together they bound how often the app retries.
        ooly.failingConnects = 4;
        openBluetoothScreen();
        // Taps the nearby row directly, rather than through the helper, so the failed outcome can
        // be checked.
        host.tap("ll_row_searched_ooly");
        host.waitMs(500);
        assertFalse(HomeActivity.isOolyConnected);
        assertEquals(host.current().getString(R.string.ooly_not_connected), ShadowToast.getTextOfLatestToast());

        ooly.failingConnects = 3;
        connectNearbyOoly();
        assertTrue(ooly.isConnected());
    }
}
