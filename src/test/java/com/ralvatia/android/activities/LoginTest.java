/*
 * Robolectric tests of logging in and signing up, driven through AppHost from the app's launch.
 * Small static helpers find views by their resource-id name, type into them, read an error text
 * only while it is visible, and poll until a given activity is on top, because backend replies
 * take real time. Each route to home is checked by the values it leaves in SharedPreference; the
 * expected LOGIN_VIA is "3" for email, "1" for Facebook, "2" for Google and "4" for a skipped
 * login. Server refusals are checked by the toast text the app shows for each reply code.
 */
package com.ralvatia.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.ralvatia.android.R;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.preference.SharedPreference.PREF_KEY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import host.BackendServer;
import host.FacebookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in from the app's start: email and password, Facebook, Google, a skipped (guest) login,
 * and signing up from the login screen's link, after Facebook's 213 and from a guest's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Launches the app and walks the tutorial to the login screen. */
    static AppHost toLogin() throws Exception {
        AppHost host = AppHost.launch();
        // One skip passes the tutorial, and the login screen must then be on top; a second skip,
        // as in skippedLoginGetsAGuestSessionOnHome, skips the login itself.
        host.tap("tv_skip");
        assertTrue(host.current() instanceof LoginActivity);
        return host;
    }

    static void type(AppHost host, String idName, String text) {
        ((TextView) view(host, idName)).setText(text);
    }

    static View view(AppHost host, String idName) {
        Activity a = host.current();
        // The view is looked up by its resource-id name through getIdentifier, so the name passed
        // in must match the layout's id exactly.
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    static String shown(AppHost host, String idName) {
        View v = view(host, idName);
        // Returns null for a view that is not visible, so comparing with an expected message fails
        // both when the text is wrong and when the error view is hidden.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /** Lets the app run until this screen is on top (network replies take real time). */
    static void waitFor(AppHost host, Class<? extends Activity> screen) throws Exception {
        // Waits at most 40 × 500 ms, about 20 s. On failure the assert message is the simple name
        // of the activity actually on top, which shows where the flow stopped.
        for (int i = 0; i < 40 && !screen.isInstance(host.current()); i++) host.waitMs(500);
        assertTrue(host.current().getClass().getSimpleName(), screen.isInstance(host.current()));
    }

    static String pref(AppHost host, PREF_KEY key) {
        // Reads string keys only: a missing key gives null, and boolean keys need
        // SharedPreference.getBoolean instead.
        return SharedPreference.getString(host.current(), key);
    }

    static String string(AppHost host, int id) {
        return host.current().getString(id);
    }

    /** Taps the "sign up" part of the login screen's bottom text (a clickable span). */
    static void tapSignUpLink(AppHost host) throws Exception {
        // The sign-up link is a ClickableSpan inside this text, not a separate view, so the first
        // span is clicked directly with the TextView as its widget.
        TextView link = (TextView) view(host, "tv_new_user_signup");
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        host.waitMs(500);
        assertTrue(host.current() instanceof SignUpActivity);
    }

    /** Logs in by email and password from the login screen; the user is registered first. */
    static AppHost loggedIn(String email, String password) throws Exception {
        AppHost.startStandIns();
        // The user is registered on the backend before launch, so the login reply accepts these
        // credentials.
        AppHost.backend().addUser(email, password, "Ann");
        AppHost host = toLogin();
        type(host, "et_email_address", email);
        type(host, "et_password", password);
        host.tap("tv_login");
        waitFor(host, HomeActivity.class);
        return host;
    }

    @Test
    public void emailLoginStoresTheSessionAndOpensHome() throws Exception {
        AppHost host = loggedIn("ann@example.com", "secret1");
        assertNotNull(pref(host, PREF_KEY.SESSION_ID));
        assertEquals("ann@example.com", pref(host, PREF_KEY.EMAIL));
        assertEquals("3", pref(host, PREF_KEY.LOGIN_VIA));
        assertEquals("Ann", pref(host, PREF_KEY.FULL_NAME));
        // A missing boolean reads as false, so these two asserts show that both the login flag and
        // the notification setting were written.
        assertTrue(SharedPreference.getBoolean(host.current(), PREF_KEY.IS_LOGGED_IN));
        assertTrue(SharedPreference.getBoolean(host.current(), PREF_KEY.FIRMWARE_UPDATE));
    }

    @Test
    public void loginChecksTheFieldsThenShowsTheServersRefusals() throws Exception {
        AppHost.startStandIns();
        BackendServer backend = AppHost.backend();
        backend.addUser("bob@example.com", "secret1", "Bob");
        backend.addUser("eve@example.com", "secret1", "Eve");
        // Blocked on the backend, so the correct password still gets the 218 refusal.
        backend.setBlocked("eve@example.com", true);
        AppHost host = toLogin();
        // The client-side checks run in this order: an empty email, then "bob@example", which has
        // no dotted domain, then a five-character password, each shown in its field's error view.
        host.tap("tv_login");
        assertEquals(string(host, R.string.pls_enter_email), shown(host, "tv_email_error_message"));
        type(host, "et_email_address", "bob@example");
        host.tap("tv_login");
        assertEquals(string(host, R.string.invalid_email), shown(host, "tv_email_error_message"));
        type(host, "et_email_address", "bob@example.com");
        type(host, "et_password", "short");
        host.tap("tv_login");
        assertEquals(string(host, R.string.password_cannot_be_less_than_6), shown(host, "tv_password_error_message"));

        // Each row holds an email, a password and the toast expected for the reply code in its
        // trailing comment. After every refusal the login screen must stay, and no session may be
        // stored.
        String[][] replies = {
                {"nobody@example.com", "secret1", string(host, R.string.user_does_not_exist)},   // 210
                {"bob@example.com", "wrong12", string(host, R.string.email_or_password_is_wrong)},  // 215
                {"eve@example.com", "secret1", string(host, R.string.invalid_user)}};               // 218
        for (String[] r : replies) {
            type(host, "et_email_address", r[0]);
            type(host, "et_password", r[1]);
            host.tap("tv_login");
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
            assertTrue(host.current() instanceof LoginActivity);
        }
        assertNull(pref(host, PREF_KEY.SESSION_ID));
    }

    /** The user signs in on Facebook's login page, shown by the SDK in FacebookActivity's web dialog. */
    private static void signInOnFacebook(AppHost host, FacebookServer facebook, String userId) throws Exception {
        host.tap("fl_facebook_login");
        assertTrue(host.current() instanceof FacebookActivity);
        // The SDK shows Facebook's page in a dialog; its WebView is found there and its client is
        // handed the URL that facebook.authorize builds from the last loaded URL, as if the user
        // had signed in on the page.
        WebView page = webViewIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, facebook.authorize(shadowOf(page).getLastLoadedUrl(), userId));
    }

    private static WebView webViewIn(View v) {
        // Searches the view tree depth first and returns the first WebView found, or null when
        // there is none.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void tappingThePasswordFieldShowsTheKeyboard() throws Exception {
        AppHost host = toLogin();
        View password = view(host, "et_password");
        shadowOf(host.current()).setCurrentFocus(password);   // the window's focus, which Robolectric's activity doesn't follow
        password.requestFocus();
        // Focusing the password field must raise the soft keyboard through InputMethodManager.
        assertTrue(shadowOf((InputMethodManager) host.current().getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void facebookLoginOfANewUserSignsUpThenLogsInByItsFacebookId() throws Exception {
        FacebookServer facebook = new FacebookServer();
        facebook.start();
        // FacebookServer serves the user 10001; no backend account has this Facebook id yet.
        facebook.addUser("10001", "Fay Brook", "fay@example.com");
        AppHost host = toLogin();
        signInOnFacebook(host, facebook, "10001");
        waitFor(host, SignUpActivity.class);   // 213: no account has this Facebook id yet
        assertEquals(string(host, R.string.fb_user_not_registered), ShadowToast.getTextOfLatestToast());
        // The sign-up form is prefilled with the Facebook name, but the email and passwords are
        // typed in by hand.
        assertEquals("Fay Brook", ((TextView) view(host, "et_name")).getText().toString());
        type(host, "et_email_address", "fay@example.com");
        type(host, "et_password", "secret1");
        type(host, "et_confirm_password", "secret1");
        host.tap("tv_sign_up");
        waitFor(host, HomeActivity.class);
        assertEquals("1", pref(host, PREF_KEY.LOGIN_VIA));

        host.tap("tv_tab_settings");
        // After sign-up the Facebook id belongs to an account, so after logging out the second
        // Facebook sign-in goes straight to home. It stores the email typed at sign-up and the
        // Facebook name.
        host.tap("tv_log_out");
        waitFor(host, LoginActivity.class);
        signInOnFacebook(host, facebook, "10001");
        waitFor(host, HomeActivity.class);
        assertEquals("fay@example.com", pref(host, PREF_KEY.EMAIL));
        assertEquals("Fay Brook", pref(host, PREF_KEY.FULL_NAME));
    }

    @Test
    public void googleSignInLogsInWithTheGoogleId() throws Exception {
        AppHost host = toLogin();
        host.tap("fl_google_login");
        // host.outside records intents that leave the app, and the last one must be Google's
        // sign-in request.
        Intent request = host.outside.get(host.outside.size() - 1);
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.getAction());
        Intent account = new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID, "g-1001")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Gail")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "gail@example.com");
        // Answering the request with RESULT_OK and an id, name and email delivers Google's account
        // to the activity that asked for it.
        host.answer(request, Activity.RESULT_OK, account);
        waitFor(host, HomeActivity.class);
        assertEquals("2", pref(host, PREF_KEY.LOGIN_VIA));
        assertEquals("gail@example.com", pref(host, PREF_KEY.EMAIL));
        assertEquals("Gail", pref(host, PREF_KEY.FULL_NAME));
    }

    @Test
    public void skippedLoginGetsAGuestSessionOnHome() throws Exception {
        AppHost host = toLogin();
        host.tap("tv_skip");
        assertTrue(host.current() instanceof HomeActivity);
        assertEquals("4", pref(host, PREF_KEY.LOGIN_VIA));
        // A skipped login reaches home at once with LOGIN_VIA "4", but the guest session id
        // arrives later from the server, so it is polled for at most 20 × 500 ms. A guest has no
        // email.
        for (int i = 0; i < 20 && pref(host, PREF_KEY.SESSION_ID) == null; i++) host.waitMs(500);
        assertNotNull(pref(host, PREF_KEY.SESSION_ID));
        assertNull(pref(host, PREF_KEY.EMAIL));
    }

    @Test
    public void signUpFromTheLoginLinkOpensHome() throws Exception {
        AppHost host = toLogin();
        tapSignUpLink(host);
        type(host, "et_name", "Sam");
        type(host, "et_email_address", "sam@example.com");
        type(host, "et_password", "secret1");
        type(host, "et_confirm_password", "secret1");
        host.tap("tv_sign_up");
        waitFor(host, HomeActivity.class);
        assertEquals("3", pref(host, PREF_KEY.LOGIN_VIA));
        assertEquals("Sam", pref(host, PREF_KEY.FULL_NAME));
        // The backend keeps the password it received, so the form must have sent the typed value.
        assertEquals("secret1", AppHost.backend().passwordOf("sam@example.com"));
    }

    @Test
    public void signUpFromTheSettingsEntriesOfAGuest() throws Exception {
        AppHost host = toLogin();
        host.tap("tv_skip");
        host.tap("tv_tab_settings");
        // A guest reaches sign-up from two settings entries: the sign-up button under Ooly info
        // and the one under notification settings. Going back from the first returns to home.
        host.tap("rl_ooly_info_and_setting");
        host.tap("tv_sign_up");
        assertTrue(host.current() instanceof SignUpActivity);
        host.tap("iv_back");
        assertTrue(host.current() instanceof HomeActivity);
        host.tap("rl_ooly_notification_setting");
        host.tap("tv_sign_up_notification");
        assertTrue(host.current() instanceof SignUpActivity);
        type(host, "et_name", "Gus");
        type(host, "et_email_address", "gus@example.com");
        type(host, "et_password", "secret1");
        type(host, "et_confirm_password", "secret1");
        host.tap("tv_sign_up");
        waitFor(host, HomeActivity.class);
        assertEquals("3", pref(host, PREF_KEY.LOGIN_VIA));
        assertEquals("gus@example.com", pref(host, PREF_KEY.EMAIL));
    }

    @Test
    public void signUpChecksTheFieldsThenShowsATakenEmail() throws Exception {
        AppHost.startStandIns();
        AppHost.backend().addUser("taken@example.com", "secret1", "Tom");
        AppHost host = toLogin();
        tapSignUpLink(host);
        // Each row holds a name, email, password, confirmation, the error view and its expected
        // text, and gets one field wrong: a one-letter name, an email without a dotted domain,
        // then a confirmation that differs.
        String[][] checks = {
                {"T", "tom@example.com", "secret1", "secret1", "tv_name_error_message", string(host, R.string.name_must_be_2)},
                {"Tom", "tom@example", "secret1", "secret1", "tv_email_error_message", string(host, R.string.invalid_email)},
                {"Tom", "tom@example.com", "secret1", "secret2", "tv_cnf_password_error_message",
                        string(host, R.string.confirm_password_must_be_same_as_new_password)}};
        for (String[] c : checks) {
            type(host, "et_name", c[0]);
            type(host, "et_email_address", c[1]);
            type(host, "et_password", c[2]);
            type(host, "et_confirm_password", c[3]);
            host.tap("tv_sign_up");
            assertEquals(c[5], shown(host, c[4]));
        }
        // The last row left the confirmation as "secret2", so it is reset here. With every field
        // valid, only the registered email can cause the refusal, and the app must stay on
        // sign-up.
        type(host, "et_email_address", "taken@example.com");
        type(host, "et_confirm_password", "secret1");
        host.tap("tv_sign_up");
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());   // 208: the server's text
        assertTrue(host.current() instanceof SignUpActivity);
    }
}
