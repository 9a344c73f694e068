/*
 * Drives the password screens end to end through an AppHost and the static helpers borrowed from
 * LoginTest: tap a view by its id name, type into a field, wait for an activity, and read shown
 * errors, toasts and preferences. The forgot-password tests first start the host's services and
 * seed the BackendServer with a user. They then read back what the server holds, such as the
 * pending one-time password and the stored password, to check each step of the flow. The
 * change-password tests start from a signed-in host instead. They also check that a session ended
 * on the server signs the user out locally.
 */
package com.ralvatia.android.activities;

import android.os.Looper;

import com.ralvatia.android.R;
import com.ralvatia.android.preference.SharedPreference.PREF_KEY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.AppHost;
import host.BackendServer;

import static com.ralvatia.android.activities.LoginTest.loggedIn;
import static com.ralvatia.android.activities.LoginTest.pref;
import static com.ralvatia.android.activities.LoginTest.shown;
import static com.ralvatia.android.activities.LoginTest.string;
import static com.ralvatia.android.activities.LoginTest.toLogin;
import static com.ralvatia.android.activities.LoginTest.type;
import static com.ralvatia.android.activities.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A forgotten password (mailed one-time password, verified, then a new password) and a password
 * changed from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Test
    public void forgottenPasswordIsResetWithTheResentOneTimePassword() throws Exception {
        // The host's services must be up before the backend is fetched and seeded, since the user
        // has to exist before the login screen sends any request.
        AppHost.startStandIns();
        BackendServer backend = AppHost.backend();
        backend.addUser("rita@example.com", "oldpass1", "Rita");
        AppHost host = toLogin();
        host.tap("tv_forgot");
        type(host, "et_email_address", "rita@example.com");
        host.tap("tv_reset_password");
        waitFor(host, VerifyOTPActivity.class);
        // The server's copy of the mailed code is read directly, so the test can compare it with
        // the resent one and type it without a mail step.
        String first = backend.pendingOtp("rita@example.com");
        assertNotNull(first);

        // Advancing the paused main looper runs every task delayed within that span, which
        // includes the one that enables resend; the extra second is a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));   // resend opens after 60 s
        host.tap("tv_resend");
        assertEquals(string(host, R.string.a_temp_pass_has_been_Sent), ShadowToast.getTextOfLatestToast());
        String second = backend.pendingOtp("rita@example.com");
        // A resend must issue a fresh code, and only the second one is then typed, so the verify
        // step also shows that the newest code is accepted.
        assertNotEquals(first, second);
        type(host, "et_temp_password", second);
        host.tap("tv_verify");
        waitFor(host, ResetPasswordActivity.class);
        type(host, "et_new_password", "newpass1");
        type(host, "et_cnf_password", "newpass1");
        host.tap("tv_save");
        waitFor(host, LoginActivity.class);
        // The server, not the app, is asked for the new password, which shows the save request
        // actually reached it.
        assertEquals("newpass1", backend.passwordOf("rita@example.com"));

        // Signing in with the new password on the login screen that the reset returned to proves
        // the change works for a real login.
        type(host, "et_email_address", "rita@example.com");
        type(host, "et_password", "newpass1");
        host.tap("tv_login");
        waitFor(host, HomeActivity.class);
    }

    @Test
    public void forgotAndVerifyShowTheServersRefusals() throws Exception {
        AppHost.startStandIns();
        BackendServer backend = AppHost.backend();
        backend.addUser("sid@example.com", "oldpass1", "Sid");
        AppHost host = toLogin();
        host.tap("tv_forgot");
        host.tap("tv_reset_password");
        // An empty email is expected to be refused on the device, as a field error rather than a
        // server toast.
        assertEquals(string(host, R.string.pls_enter_email), shown(host, "tv_email_error"));
        type(host, "et_email_address", "nobody@example.com");
        host.tap("tv_reset_password");
        assertEquals(string(host, R.string.user_does_not_exist), ShadowToast.getTextOfLatestToast());   // 210

        // The lifetime is cut to 1 ms so the code has expired by the time the correct one is
        // typed, and the expired reply can be reached.
        long ttl = backend.otpTtlMillis;
        backend.otpTtlMillis = 1;
        try {
            type(host, "et_email_address", "sid@example.com");
            host.tap("tv_reset_password");
            waitFor(host, VerifyOTPActivity.class);
            String otp = backend.pendingOtp("sid@example.com");
            // Five digits are expected to fail the local format check, shown under the field,
            // before any request is made.
            type(host, "et_temp_password", "12345");
            host.tap("tv_verify");
            assertEquals(string(host, R.string.invalid_temp_password), shown(host, "tv_email_error"));
            // A six-digit code that is surely wrong: "999999" unless that is the real code, in
            // which case "999998". The server must answer with its wrong-code refusal, not the
            // expiry one.
            type(host, "et_temp_password", otp.equals("999999") ? "999998" : "999999");
            host.tap("tv_verify");
            assertEquals(string(host, R.string.temp_password_wrong), ShadowToast.getTextOfLatestToast());        // 212
            type(host, "et_temp_password", otp);
            host.tap("tv_verify");
            assertEquals(string(host, R.string.temp_password_has_expired), ShadowToast.getTextOfLatestToast());  // 211
            // After each refusal the user stays on the verify screen.
            assertTrue(host.current() instanceof VerifyOTPActivity);
        } finally {
            // The backend's lifetime is restored even if an assertion above fails, so the 1 ms
            // value does not outlive this test.
            backend.otpTtlMillis = ttl;
        }
    }

    @Test
    public void passwordChangedFromTheSettingsScreen() throws Exception {
        // Starts from a host already signed in with this email and password, so the change screen
        // can send the old password.
        AppHost host = loggedIn("carl@example.com", "oldpass1");
        host.tap("tv_tab_settings");
        host.tap("tv_change_password");
        assertTrue(host.current() instanceof ChangePasswordActivity);
        type(host, "et_old_password", "oldpass1");
        type(host, "et_new_password", "newpass1");
        type(host, "et_confirm_password", "newpass1");
        // The right-hand toolbar icon is the save action on this screen.
        host.tap("iv_right");
        assertEquals(string(host, R.string.password_has_been_reset), ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof HomeActivity);
        assertEquals("newpass1", AppHost.backend().passwordOf("carl@example.com"));
    }

    @Test
    public void changePasswordRefusalsAndAnEndedSessionSignOut() throws Exception {
        AppHost host = loggedIn("dina@example.com", "oldpass1");
        host.tap("tv_tab_settings");
        host.tap("tv_change_password");
        type(host, "et_old_password", "oldpass1");
        type(host, "et_new_password", "newpass1");
        type(host, "et_confirm_password", "newpass2");
        host.tap("iv_right");
        // A mismatched confirmation is expected to be caught on the device, shown under the
        // confirm field, with no request sent.
        assertEquals(string(host, R.string.confirm_password_must_be_same_as_new_password), shown(host, "tv_cnf_password_error_message"));

        // Each row holds the old password, the new password (typed twice) and the toast expected
        // from the server's refusal.
        String[][] replies = {
                {"wrongpw1", "newpass1", string(host, R.string.old_password_is_wrong)},              // 220
                {"oldpass1", "oldpass1", string(host, R.string.old_new_password_cannot_be_same)}};   // 221
        for (String[] r : replies) {
            type(host, "et_old_password", r[0]);
            type(host, "et_new_password", r[1]);
            // The confirmation matches the new password, so the local check passes and the server
            // gives the answer.
            type(host, "et_confirm_password", r[1]);
            host.tap("iv_right");
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
            // A refused change keeps the user on the change screen for another try.
            assertTrue(host.current() instanceof ChangePasswordActivity);
        }

        // Ending the sessions on the server makes the next request carry a dead session id. The
        // old-password field still holds "oldpass1" from the last loop row.
        AppHost.backend().endSessions("dina@example.com");
        type(host, "et_new_password", "newpass1");
        type(host, "et_confirm_password", "newpass1");
        host.tap("iv_right");
        assertEquals(string(host, R.string.authentication_failed), ShadowToast.getTextOfLatestToast());   // 212
        assertTrue(host.current() instanceof LoginActivity);
        // A refused session clears the stored session id and email, and the next assertion shows
        // the password stayed unchanged.
        assertNull(pref(host, PREF_KEY.SESSION_ID));
        assertNull(pref(host, PREF_KEY.EMAIL));
        assertEquals("oldpass1", AppHost.backend().passwordOf("dina@example.com"));
    }
}
