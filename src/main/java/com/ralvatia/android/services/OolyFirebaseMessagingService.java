/*
 * Turns each Firebase Cloud Messaging data payload into a system notification whose tap target
 * depends on login state and the payload's notificationType. onMessageReceived logs the message
 * and hands its data map to showNotification. showNotification parses the map into instance
 * fields, builds the notification, chooses a PendingIntent and posts it. The parsed values and the
 * PendingIntent live in fields shared between calls, so each message overwrites what the previous
 * one left. With no saved email the tap opens SplashActivity; otherwise it opens a store page,
 * HomeActivity with extras, or SplashActivity.
 */
package com.ralvatia.android.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvatia.android.R;
import com.ralvatia.android.activities.HomeActivity;
import com.ralvatia.android.activities.SplashActivity;
import com.ralvatia.android.preference.SharedPreference;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OolyFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG="FirebasePushService";
    /**
     * The same ID is used to create the channel and to build the notification; the two must match,
     * or the notification is not shown on Android 8 and later.
     */
    private final String CHANNEL_ID = "push";

    private NotificationCompat.Builder notificationBuilder;
    private PendingIntent pendingIntentNotification;
    /**
     * Overwritten for each message with the truncated clock value, so it is not fixed.
     */
    private int PENDING_INTENT_REQ_CODE = 0;

    /**
     * Filled by showNotification; the firmware fields are set only for firmware_update messages.
     */
    private String notificationType,alert,firmwareURL,firmwareNewVersion,firmwareNewVersionInfo;
    private int pushId;


    /**
     * FCM calls this for incoming messages. Only the data map is used, so the title comes from the
     * app name and the text from the alert key.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Logged at error level, so these lines and the full payload stand out in logcat.
        Log.e(TAG,"====================================FCM=====================================");
        Log.e(TAG,"==========================Push Notification Received========================");
        Log.e(TAG,"====================================FCM=====================================");

        Log.e(TAG,"Message data payload: " + remoteMessage.getData());
        Log.e(TAG,"From: " + remoteMessage.getFrom());


        showNotification(remoteMessage.getData());
    }

    /**
     * The parsed values live in instance fields, emptied first for each message. If a key is
     * missing, the JSONException is only printed, and every field not yet read stays null.
     */
    private void showNotification(Map<String,String> payLoad){

        notificationType = alert = firmwareURL = firmwareNewVersion = firmwareNewVersionInfo = null;
        // Each message gets its own request code (see below), from the same clock as its ID.
        PENDING_INTENT_REQ_CODE = (int) System.currentTimeMillis();
        try {
            JSONObject jsonObject = new JSONObject(payLoad);
            // The map values are strings and getInt converts numeric text, so "pushId":"42" gives
            // 42. Non-numeric text throws, and every later key is skipped.
            pushId = jsonObject.getInt("pushId");
            alert = jsonObject.getString("alert");
            notificationType = jsonObject.getString("notificationType");

            // This match ignores case but the switch below does not. For "Firmware_Update" the
            // firmware fields are read, yet the tap opens SplashActivity.
            if (notificationType.equalsIgnoreCase("firmware_update")) {
                alert = jsonObject.getString("alert");
                firmwareNewVersion = jsonObject.getString("version");
                // The version info is the alert text itself, read a second time.
                firmwareNewVersionInfo = jsonObject.getString("alert");
                firmwareURL = jsonObject.getString("url");
            }

        }catch (JSONException e){
            // A parse failure does not stop the notification. It is still posted, with null text
            // if alert was never read.
            e.printStackTrace();
        }

        // From Android 8 a notification is shown only on a channel the app has created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A new builder is made per message, so no setting carries over from the last one.
        notificationBuilder = new NotificationCompat.Builder(OolyFirebaseMessagingService.this, CHANNEL_ID);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // setContentIntent here receives the field's current value: the previous message's
        // PendingIntent, or null for the first message. It is replaced near the end, once this
        // message's intent is chosen.
        notificationBuilder.setSmallIcon(R.drawable.small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(alert)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntentNotification);

        // check if user is logged in or not
        if(SharedPreference.getString(this, SharedPreference.PREF_KEY.EMAIL)==null){
            // app will redirect user to SplashActivity
            Intent notificationIntent = new Intent(this, SplashActivity.class);
            // Every branch uses this message's request code with FLAG_CANCEL_CURRENT, so a new
            // notification leaves an earlier one's PendingIntent (same target, other extras) alone.
            pendingIntentNotification = PendingIntent.getActivity(this, PENDING_INTENT_REQ_CODE,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        else {
            // A message without notificationType (or not parsed that far) opens SplashActivity,
            // as an unknown type does.
            switch (notificationType == null ? "" : notificationType) {
                case "application_update":
                    String appPackageName = this.getPackageName();

                    try {
                        Intent notificationIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName));
                        // Without a store app the tap would fail, so the web page is opened instead.
                        if (notificationIntent.resolveActivity(getPackageManager()) == null) throw new ActivityNotFoundException();
                        pendingIntentNotification = PendingIntent.getActivity(this, PENDING_INTENT_REQ_CODE,
                                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                    catch (ActivityNotFoundException anfe) {

                        // Reached when no activity handles the market URI; the web listing URL
                        // carries the same package name.
                        Intent playStoreWebIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        pendingIntentNotification = PendingIntent.getActivity(this, PENDING_INTENT_REQ_CODE,
                                playStoreWebIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                    }
                    break;

                case "light_period":
                    Intent lightPeriodIntent = new Intent(this, HomeActivity.class);
                    // These extra key strings are the contract with HomeActivity for telling a
                    // notification launch and its type.
                    lightPeriodIntent.putExtra("from","notification");
                    lightPeriodIntent.putExtra("notificationType","light_period");
                    pendingIntentNotification = PendingIntent.getActivity(this, PENDING_INTENT_REQ_CODE,
                            lightPeriodIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    break;

                case "firmware_update":
                    Intent firmwareUpdateIntent = new Intent(this, HomeActivity.class);
                    firmwareUpdateIntent.putExtra("from","notification");
                    firmwareUpdateIntent.putExtra("notificationType","firmware_update");
                    // These values come from the parse above. If version or url was missing, they
                    // are null.
                    firmwareUpdateIntent.putExtra("firmware_update_version",firmwareNewVersion);
                    firmwareUpdateIntent.putExtra("firmware_update_version_info",firmwareNewVersionInfo);
                    firmwareUpdateIntent.putExtra("firmware_update_version_url",firmwareURL);

                    pendingIntentNotification = PendingIntent.getActivity(this, PENDING_INTENT_REQ_CODE,
                            firmwareUpdateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    break;

                default:
                    Intent notificationIntent = new Intent(this, SplashActivity.class);
                    pendingIntentNotification = PendingIntent.getActivity(this, PENDING_INTENT_REQ_CODE,
                            notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    break;

            }

        }

        // Attaches the PendingIntent chosen for this message, replacing the one set while
        // building.
        notificationBuilder.setContentIntent(pendingIntentNotification);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Casting the millisecond clock to int keeps its low 32 bits, so the ID can be negative.
        // Messages in different milliseconds get different IDs and stack instead of replacing each
        // other. The clock is read again here, so this ID and the request code can differ.
        notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());

    }


}
