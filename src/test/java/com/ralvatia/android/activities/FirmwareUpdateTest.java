/*
 * Tests the firmware update against the OolyDevice from OolyNearby: a signed-in user with a
 * charging Ooly connected reaches FirmwareUpdateFragment, either from the settings' firmware row
 * or by tapping a firmware push, taps install, grants storage and lets the download finish. The
 * private helpers build on each other in a fixed order (connectCharging, toTheFirmwareRow,
 * tapInstallAndAllowStorage, install), so each test can stop at the step it wants to disturb.
 * Success is judged by the revision the Ooly reports, read from the preferences after reconnecting
 * or from the device itself. Failure is judged by the snackbar or toast text and by the revision
 * staying at F0.2.5.
 */
package com.ralvatia.android.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ralvatia.android.OolyNearby;
import com.ralvatia.android.R;
import com.ralvatia.android.fragments.SettingFragment;
import com.ralvatia.android.fragments.SettingTest;
import com.ralvatia.android.network.RestApi;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.services.PushTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server's firmware, offered from the settings' firmware row, downloaded and sent to the Ooly. */
public class FirmwareUpdateTest extends OolyNearby {

    /** Signed in with a charging Ooly connected. */
    private void connectCharging(String email) throws Exception {
        // Signing in goes through SettingTest.signIn instead of openBluetoothScreen, so this
        // helper adds its own 1500 ms wait, the same one openBluetoothScreen uses, before the
        // nearby row is tapped.
        host = SettingTest.signIn(email);
        host.waitMs(1500);
        connectNearbyOoly();
        // The first connect offers a rename, and answering it clears that dialog before the
        // settings screens are used.
        rename("Nursery");
        // Every test below starts from this charging state before it reaches the firmware screen.
        ooly.setChargerStatus(0b0010011);
    }

    /** Signed in with a charging Ooly connected: firmware row, install, storage allowed, download done. */
    private void installFromTheFirmwareRow(String email) throws Exception {
        toTheFirmwareRow(email);
        // The firmware row is reached through the settings tab and the Ooly info entry, so this
        // tap runs only after toTheFirmwareRow.
        host.tap("tv_firmware");
        install();
    }

    private void toTheFirmwareRow(String email) throws Exception {
        connectCharging(email);
        host.tap("tv_tab_settings");
        host.tap("rl_ooly_info_and_setting");
    }

    private void install() throws Exception {
        tapInstallAndAllowStorage();
        // finishDownloads completes the download that the granted install started; a test that
        // must act between the two calls tapInstallAndAllowStorage on its own.
        host.finishDownloads();
    }

    private void tapInstallAndAllowStorage() throws Exception {
        // The offered version, 2.6, is the server's, shown after the localized firmware_update
        // label.
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof FirmwareUpdateFragment);
        assertEquals(host.current().getString(R.string.firmware_update) + " 2.6", text(R.id.tv_new_firmware_number));
        host.tap("tv_install_now");
        // Install asks for WRITE_EXTERNAL_STORAGE with request code 1001. The test grants it on
        // the shadow application and then delivers the result by hand, because Robolectric does
        // not call onRequestPermissionsResult itself.
        ShadowActivity.PermissionsRequest request = shadowOf(host.current()).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        host.current().onRequestPermissionsResult(1001, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private void assertUpdateFailedOnScreen() {
        assertEquals(host.current().getString(R.string.some_problem_occur_while_updating_firmware_pls_try_again_later),
                text(android.support.design.R.id.snackbar_text));
        // A failed update must leave the stored revision at F0.2.5, the value from before the
        // update.
        assertEquals("F0.2.5", SharedPreference.getString(host.current(), SharedPreference.PREF_KEY.FIRMWARE_REVISION));
    }

    @Test
    public void serverFirmwareIsInstalledAndTheOolyComesBackWithIt() throws Exception {
        installFromTheFirmwareRow("firmware@example.com");
        // 2000 ms covers the transfer and the screen's switch to the up-to-date message.
        host.waitMs(2000);
        assertEquals(host.current().getString(R.string.your_device_soft_is_up_to_date), text(R.id.tv_new_firmware_info));
        // the Ooly restarted with the new firmware; connected again it reports it
        assertFalse(HomeActivity.isOolyConnected);
        // Reconnecting from the Bluetooth tab makes the app read the revision again, so the stored
        // FIRMWARE_REVISION moves from F0.2.5 to F0.2.6.
        host.tap("tv_tab_bluetooth");
        host.waitMs(1500);
        connectNearbyOoly();
        assertEquals("F0.2.6", SharedPreference.getString(host.current(), SharedPreference.PREF_KEY.FIRMWARE_REVISION));
    }

    @Test
    public void aTappedFirmwarePushInstallsOverTheRunningHomesLink() throws Exception {
        connectCharging("pushed@example.com");
        Activity home = host.current();
        // The push names the same 2.6 image under BASE_URL, so the download comes from the same
        // backend as on the settings path.
        host.open(PushTest.push("Firmware 2.6 available", "notificationType", "firmware_update",
                "version", "2.6", "url", RestApi.BASE_URL + "fw/firmware_2.6.ota.bin.signed"));
        host.waitMs(200);
        // assertSame shows that the already open home activity handles the tap, so the install
        // runs over the link that activity holds.
        assertSame(home, host.current());
        install();
        host.waitMs(2000);
        assertEquals(host.current().getString(R.string.your_device_soft_is_up_to_date), text(R.id.tv_new_firmware_info));
        // The device's own revision is checked instead of the preference, because the Ooly is not
        // reconnected here.
        assertEquals("F0.2.6", ooly.firmwareRevision);
    }

    @Test
    public void aDownloadEndingAfterTheFirmwareScreenWasOpenedAgainIsReported() throws Exception {
        toTheFirmwareRow("again@example.com");
        host.tap("tv_firmware");
        tapInstallAndAllowStorage();
        // Going back and opening the firmware screen again before the download ends means the
        // download finishes for a screen other than the one that started it. The test expects a
        // failure toast and no change on the Ooly.
        host.current().onBackPressed();
        host.waitMs(300);
        host.tap("tv_firmware");
        host.finishDownloads();
        assertEquals(host.current().getString(R.string.some_problem_occur_while_updating_firmware_pls_try_again_later),
                ShadowToast.getTextOfLatestToast());
        assertEquals("F0.2.5", ooly.firmwareRevision);
    }

    @Test
    public void leavingTheFirmwareScreenBeforeTheServerAnswers() throws Exception {
        toTheFirmwareRow("leaving@example.com");
        // Delaying the backend's replies by 1000 ms lets the test leave the screen while the
        // firmware request is still pending. The finally block puts the delay back to 0 for later
        // tests.
        AppHost.backend().replyDelayMs = 1000;
        try {
            host.tap("tv_firmware");
            // Waits at most 100 × 100 ms for FirmwareUpdateFragment before pressing back.
            for (int i = 0; i < 100 && !(host.fragmentIn("fl_fragment_container") instanceof FirmwareUpdateFragment); i++) {
                host.waitMs(100);
            }
            host.current().onBackPressed();
            // The long wait lets the late reply arrive after the fragment is gone; settings must
            // still be on screen afterwards.
            host.waitMs(10000);
        } finally {
            AppHost.backend().replyDelayMs = 0;
        }
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof SettingFragment);
    }

    @Test
    public void anImageForAnotherOolyIsRefused() throws Exception {
        // Changing the device's appId makes the 2.6 image belong to another Ooly. The test expects
        // the failure snackbar, the old revision and a link that stays up.
        ooly.appId = 2;
        installFromTheFirmwareRow("refused@example.com");
        host.waitMs(2000);
        assertUpdateFailedOnScreen();
        assertTrue(HomeActivity.isOolyConnected);
    }

    @Test
    public void aLinkLostDuringTheTransferEndsTheUpdate() throws Exception {
        installFromTheFirmwareRow("lost@example.com");
        // Right after the download the transfer is under way, shown as a percentage from 1% to
        // 99%: one digit from 1 to 9, optionally followed by a second digit.
        assertTrue(text(R.id.tv_new_firmware_info).matches("[1-9][0-9]?%"));
        // Losing the link in the middle of the transfer must end the update with the failure
        // snackbar and leave HomeActivity marked as disconnected.
        ooly.loseLink();
        host.waitMs(500);
        assertUpdateFailedOnScreen();
        assertFalse(HomeActivity.isOolyConnected);
    }
}
