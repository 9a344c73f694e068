/*
 * Delivers Firebase data messages straight to the app's messaging service under Robolectric and
 * checks the notification each one raises and where tapping it leads. push() is the shared step
 * and can be called from other tests: it posts one message, checks the notification's text and
 * channel, and returns the intent saved in the notification's content PendingIntent. One test
 * opens those intents through AppHost for a signed-in user. The other only inspects their targets,
 * before and after an email is saved.
 */
package com.ralvatia.android.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.ralvatia.android.activities.FirmwareUpdateFragment;
import com.ralvatia.android.activities.HomeActivity;
import com.ralvatia.android.activities.SplashActivity;
import com.ralvatia.android.database.AppDbHelper;
import com.ralvatia.android.fragments.ScheduleFragment;
import com.ralvatia.android.fragments.SettingTest;
import com.ralvatia.android.preference.SharedPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowResolveInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The light periods screen opened the database; AppDbHelper keeps it across tests. */
    @After
    public void tearDown() throws Exception {
        AppDbHelper.getInstance(app).close();
        // Setting the static singleton to null by reflection makes the next getInstance build a
        // new helper instead of returning the closed one.
        Field field = AppDbHelper.class.getDeclaredField("sAppDbHelper");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Delivers a data message and returns the intent its notification opens when tapped. */
    public static Intent push(String alert, String... keysAndValues) {
        Context app = RuntimeEnvironment.getApplication();
        Map<String, String> data = new HashMap<>();
        // Every message gets the same pushId, and the alert doubles as the notification text
        // checked below.
        data.put("pushId", "17");
        data.put("alert", alert);
        // Pairs are read two at a time; an odd count makes keysAndValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes get(0) below this message's notification even when an earlier push
        // left one.
        manager.cancelAll();
        // The service is only created, not started, and onMessageReceived is called directly with
        // the map wrapped in a RemoteMessage.
        Robolectric.buildService(OolyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(alert, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("push", notification.getChannelId());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void tappedNotificationsOpenTheirScreens() throws Exception {
        AppHost host = SettingTest.signIn("push@example.com");
        // the revision an earlier Ooly connection left
        SharedPreference.putString(app, SharedPreference.PREF_KEY.FIRMWARE_REVISION, "F0.2.5");

        // Signed in, the light period notification ends on HomeActivity; without a saved email the
        // next test sees it aimed at SplashActivity.
        host.open(push("Wake up has started", "notificationType", "light_period"));
        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof ScheduleFragment);

        host.open(push("Firmware 2.6 available", "notificationType", "firmware_update",
                "version", "2.6", "url", "http://127.0.0.1:8089/fw/ooly_ota.ota.bin.signed"));
        // Lets the app's clock run 200 ms so the firmware fragment is in the container before it
        // is read.
        host.waitMs(200);
        Fragment firmware = host.fragmentIn("fl_fragment_container");
        assertTrue(firmware instanceof FirmwareUpdateFragment);
        assertEquals("firmware_update_push", firmware.getArguments().getString("from"));
        assertEquals("2.6", firmware.getArguments().getString("firmware_update_version"));
        // The update's info argument carries the alert text, not a separate field of the message.
        assertEquals("Firmware 2.6 available", firmware.getArguments().getString("firmware_update_version_info"));
        assertEquals("http://127.0.0.1:8089/fw/ooly_ota.ota.bin.signed", firmware.getArguments().getString("firmware_update_version_url"));
    }

    @Test
    public void tapTargetFollowsTheSignInAndTheType() {
        assertEquals(SplashActivity.class.getName(),
                push("Wake up has started", "notificationType", "light_period").getComponent().getClassName());

        // Saving an email is all the signed-in state this test sets up; no sign-in screen runs.
        SharedPreference.putString(app, SharedPreference.PREF_KEY.EMAIL, "push@example.com");
        // the phone's store app takes market: links
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.ralvatia.android")), ShadowResolveInfo.newResolveInfo("Store", "com.android.vending", "Store"));
        // Checked by action and data rather than by component, unlike the other types, which open
        // SplashActivity.
        Intent store = push("A new version is available", "notificationType", "application_update");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ralvatia.android", store.getDataString());
        assertEquals(SplashActivity.class.getName(),
                push("Hello", "notificationType", "news").getComponent().getClassName());
        // a message without a type opens the app as well
        assertEquals(SplashActivity.class.getName(), push("Hello").getComponent().getClassName());
    }
}
