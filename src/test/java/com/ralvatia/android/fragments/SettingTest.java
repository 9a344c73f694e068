/*
 * Drives the settings tab on a launched app, either signed in by email through the backend or as a
 * guest. It checks the notification switches, the app and firmware version checks, the content
 * pages and the outside links. signIn is public and static so the light-period tests can reuse the
 * same login path. The host records intents that leave the app in outside, and the link tests read
 * them from the end. HomeActivity.isOolyConnected is a static flag that one test sets, so tearDown
 * clears it after every test.
 */
package com.ralvatia.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvatia.android.R;
import com.ralvatia.android.activities.ContainerActivity;
import com.ralvatia.android.activities.HomeActivity;
import com.ralvatia.android.activities.LoginActivity;
import com.ralvatia.android.activities.SignUpActivity;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @After
    public void tearDown() {
        // A static flag outlives the test that set it, and resetting it keeps the next test
        // unconnected.
        HomeActivity.isOolyConnected = false;
    }

    /** From the start: tutorials skipped, then an email login on the login screen. */
    public static AppHost signIn(String email) throws Exception {
        // The user is added to the backend before launch, so the login below finds it.
        AppHost.startStandIns();
        AppHost.backend().addUser(email, "secret12", "Ann");
        AppHost host = AppHost.launch();
        // One skip passes the tutorials; the guest tests tap skip a second time to pass the login
        // screen as well.
        host.tap("tv_skip");
        logIn(host, email);
        return host;
    }

    private static void logIn(AppHost host, String email) throws Exception {
        ((EditText) host.current().findViewById(R.id.et_email_address)).setText(email);
        ((EditText) host.current().findViewById(R.id.et_password)).setText("secret12");
        host.tap("tv_login");
        // The wait lets the login reply arrive, and reaching the home screen is the proof of
        // success.
        host.waitMs(1000);
        assertTrue(host.current() instanceof HomeActivity);
    }

    private static View view(AppHost host, int id) {
        return host.current().findViewById(id);
    }

    private static boolean checked(AppHost host, int id) {
        return ((SwitchCompat) view(host, id)).isChecked();
    }

    @Test
    public void notificationSwitchesAreStoredOnTheServerAndKept() throws Exception {
        AppHost host = signIn("switches@example.com");
        host.tap("tv_tab_settings");
        host.tap("rl_ooly_notification_setting");
        // A signed-in user sees the notification switches and not the sign-in offer.
        assertEquals(View.VISIBLE, view(host, R.id.ll_firmware_update).getVisibility());
        assertEquals(View.GONE, view(host, R.id.ll_login_signup_notification).getVisibility());
        // the server starts with every notification on
        assertTrue(checked(host, R.id.switch_firmware_update));
        host.tap("switch_firmware_update");
        host.tap("switch_light_period_start");
        // The wait lets both changes be stored, after which the local preferences hold false.
        host.waitMs(500);
        assertFalse(SharedPreference.getBoolean(host.current(), SharedPreference.PREF_KEY.FIRMWARE_UPDATE));
        assertFalse(SharedPreference.getBoolean(host.current(), SharedPreference.PREF_KEY.LIGHT_PERIOD_STATUS));

        host.tap("tv_tab_share");
        // Leaving the tab and coming back rebuilds it from the stored values: the two switches
        // stay off and the others stay on.
        host.tap("tv_tab_settings");
        assertFalse(checked(host, R.id.switch_firmware_update));
        assertTrue(checked(host, R.id.switch_app_update));

        // signed out and in again, the switches come from what the server stored
        host.tap("tv_log_out");
        host.waitMs(500);
        assertTrue(host.current() instanceof LoginActivity);
        // Logging out clears the saved email.
        assertNull(SharedPreference.getString(host.current(), SharedPreference.PREF_KEY.EMAIL));
        logIn(host, "switches@example.com");
        host.tap("tv_tab_settings");
        // After a fresh login, the switches that were off still match what the server kept.
        assertFalse(checked(host, R.id.switch_firmware_update));
        assertFalse(checked(host, R.id.switch_light_period_start));
        assertTrue(checked(host, R.id.switch_app_update));
    }

    @Test
    public void guestSeesSignInAndSignUpInsteadOfTheSwitches() throws Exception {
        AppHost host = AppHost.launch();
        host.tap("tv_skip");
        host.tap("tv_skip");
        host.tap("tv_tab_settings");
        host.tap("rl_ooly_notification_setting");
        // A guest sees the sign-in and sign-up row in both expanded sections, and none of the
        // switches.
        assertEquals(View.VISIBLE, view(host, R.id.ll_login_signup_notification).getVisibility());
        assertEquals(View.GONE, view(host, R.id.ll_firmware_update).getVisibility());
        assertEquals(View.GONE, view(host, R.id.ll_light_period_start).getVisibility());
        host.tap("rl_ooly_info_and_setting");
        assertEquals(View.VISIBLE, view(host, R.id.ll_login_signup).getVisibility());
        assertEquals(View.GONE, view(host, R.id.ll_firmware).getVisibility());

        host.tap("tv_sign_up");
        assertTrue(host.current() instanceof SignUpActivity);
        // The sign-up screen is told it was opened from settings.
        assertEquals("setting", host.current().getIntent().getStringExtra("from"));
        // Back returns to settings, whose notification section still offers sign-in.
        host.current().onBackPressed();
        host.waitMs(200);
        host.tap("tv_sign_in_notification");
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void versionCheckOffersTheUpdateOnlyWhenTheServerIsNewer() throws Exception {
        AppHost host = signIn("version@example.com");
        // what a connected Ooly with firmware 2.5 leaves (set by the Bluetooth link)
        HomeActivity.isOolyConnected = true;
        SharedPreference.putString(host.current(), SharedPreference.PREF_KEY.FIRMWARE_REVISION, "F0.2.5");
        // The app's own version lets the loop below give the server an equal value.
        String local = SharedPreference.getString(host.current(), SharedPreference.PREF_KEY.APP_VERSION);
        host.tap("tv_tab_settings");
        host.tap("rl_ooly_info_and_setting");

        // An equal version and an older one must both leave the update flag false and the
        // indicator hidden.
        for (String notNewer : new String[]{local, "0.9"}) {
            AppHost.backend().appVersion = notNewer;
            host.tap("tv_firmware");
            host.waitMs(500);
            assertFalse(SharedPreference.getBoolean(host.current(), SharedPreference.PREF_KEY.IS_APP_UPDATE_AVAILABLE));
            assertEquals(View.GONE, view(host, R.id.tv_application_update_available_indicator).getVisibility());
        }

        // versions compare part by part: 1.10 is newer than 1.9
        SharedPreference.putString(host.current(), SharedPreference.PREF_KEY.APP_VERSION, "1.9");
        // Read as decimals, 1.10 would be below 1.9, so this case fails any number-based
        // comparison.
        AppHost.backend().appVersion = "1.10";
        host.tap("tv_firmware");
        host.waitMs(500);
        // The backend's version is restored right after the check, before any assert can fail.
        AppHost.backend().appVersion = local;
        assertTrue(SharedPreference.getBoolean(host.current(), SharedPreference.PREF_KEY.IS_APP_UPDATE_AVAILABLE));
        assertEquals(View.VISIBLE, view(host, R.id.tv_application_update_available_indicator).getVisibility());
        // Closes the dialog that the newer version brought up.
        ShadowDialog.getLatestDialog().dismiss();

        // the application information row offers it again and opens the store page
        host.tap("rl_ooly_application_info");
        // The dropdown on the application row shows the store message in an AlertDialog.
        host.tap("rl_app_info_dropdown");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.current().getString(R.string.ooly_new_version_is_available_on_playstore),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitMs(200);
        // The positive button sends the store page out of the app, so it is the last intent
        // recorded.
        Intent store = host.outside.get(host.outside.size() - 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.ralvatia.android", store.getDataString());
    }

    @Test
    public void pagesAndLinksOpenFromTheSettings() throws Exception {
        AppHost host = AppHost.launch();
        host.tap("tv_skip");
        host.tap("tv_skip");
        host.tap("tv_tab_settings");
        host.tap("rl_ooly_application_info");
        host.tap("rl_ooly_support");
        // Each entry holds the link's view id, the type extra ContainerActivity receives, and the
        // page name added to the content URL.
        String[][] pages = {
                {"tv_about", "1", "aboutus"},
                {"tv_privacy_policy", "2", "privacypolicy"},
                {"tv_terms_of_use", "3", "termofuse"},
                {"tv_ooly_quick_guide", "5", "quickguide"}};
        for (String[] page : pages) {
            host.tap(page[0]);
            Activity container = host.current();
            assertTrue(container instanceof ContainerActivity);
            assertEquals(page[1], container.getIntent().getStringExtra("type"));
            WebView webView = container.findViewById(R.id.wv_content);
            // The web view loads the content base followed by the page name.
            assertEquals("https://admin.app.example/admin/Contentpage/" + page[2], shadowOf(webView).getLastLoadedUrl());
            host.tap("iv_back");
            assertTrue(host.current() instanceof HomeActivity);
        }

        // a page that cannot load gives the no-data text; French gives the French pages
        RuntimeEnvironment.setQualifiers("fr");
        host.tap("tv_about");
        WebView webView = host.current().findViewById(R.id.wv_content);
        assertEquals("https://admin.app.example/admin/Contentpage/aboutusfer", shadowOf(webView).getLastLoadedUrl());
        final Uri image = Uri.parse(shadowOf(webView).getLastLoadedUrl() + "/logo.png");
        // An error for an image on the page, not for the main frame, must leave the page shown.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, new WebResourceRequest() {
            public Uri getUrl() { return image; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "offline"; }
        });
        assertEquals(View.VISIBLE, webView.getVisibility());   // only the page's own error hides it
        // The older error callback, given the page's own URL, hides the web view and shows the
        // no-data text.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.tv_no_data_found).getVisibility());
        host.tap("iv_back");

        host.tap("tv_ooly_support");
        // The support screen sends two intents: the localized help page, then the social page.
        host.tap("rl_fb_like");
        int n = host.outside.size();
        // Read from the end of the outside list, the second-to-last intent is the help page, sent
        // as a view intent.
        assertEquals(Intent.ACTION_VIEW, host.outside.get(n - 2).getAction());
        assertEquals("http://www.support.example/fr/help.html", host.outside.get(n - 2).getDataString());
        assertEquals("https://www.facebook.com/examplepage/", host.outside.get(n - 1).getDataString());
    }

    @Test
    public void firmwareVersionStatusComparesWithTheOolyRevision() {
        // No screen is launched here; AppUtils is called directly with the application context.
        Context context = RuntimeEnvironment.getApplication();
        AppUtils appUtils = AppUtils.getInstance(context);
        // The surrounding spaces and the F0 prefix are ignored, leaving 2.5.
        SharedPreference.putString(context, SharedPreference.PREF_KEY.FIRMWARE_REVISION, " F0.2.5 ");
        // The result is 1 when the given version is below the Ooly's, 2 when equal and 3 when
        // above.
        assertEquals(1, appUtils.getFirmwareVersionStatusFromCurrentVersionInOoly("2.3", context));
        assertEquals(2, appUtils.getFirmwareVersionStatusFromCurrentVersionInOoly("2.5", context));
        assertEquals(3, appUtils.getFirmwareVersionStatusFromCurrentVersionInOoly("2.6", context));
        // versions compare part by part: 2.10 is newer than 2.5
        assertEquals(3, appUtils.getFirmwareVersionStatusFromCurrentVersionInOoly("2.10", context));
    }
}
