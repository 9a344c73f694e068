package com.ralvatia.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App preferences in one private file. Each PREF_KEY is stored under its name. A missing string
 * reads as null and a missing boolean as false; putting a null string removes the key.
 */
public class SharedPreference {

    private static final String PREF_FILE_NAME = "ooly_preferences";

    public enum PREF_KEY {
        // login state, filled from the sociallogin / guest login replies and the profile
        IS_LOGGED_IN,
        SESSION_ID,
        EMAIL,
        LOGIN_VIA,
        FULL_NAME,
        PROFILE_PIC,
        // notification settings of the signed-in user
        BATTERY_LOW_STATUS,
        FIRMWARE_UPDATE,
        APPLICATION_UPDATE,
        LIGHT_PERIOD_STATUS,
        // this phone and app
        DEVICE_ID,
        DEVICE_MODEL,
        OS_VERSION,
        APP_VERSION,
        IS_APP_UPDATE_AVAILABLE,
        HAS_SEEN_TUTORIAL,
        DO_NOT_SHOW_CHECKBOX_STATUS,
        // the configured Ooly
        OOLY_ID,
        OOLY_NAME,
        MODEL_NUMBER,
        SERIAL_NUMBER,
        HARDWARE_REVISION,
        FIRMWARE_REVISION,
        OOLY_CURRENT_TIME,
        OOLY_SETTING_TIME,
        OOLY_SYNC_TIME,
        OOLY_POWER_LED_VALUE,
        OOLY_LED_COLOR_VALU_WITH_ALPHA
    }

    /**
     * Removed on sign-out. Phone, tutorial and Ooly keys stay, so the next user keeps the paired
     * device and does not see the tutorial again.
     */
    private static final PREF_KEY[] USER_RELATED_KEYS = {
            PREF_KEY.IS_LOGGED_IN,
            PREF_KEY.SESSION_ID,
            PREF_KEY.EMAIL,
            PREF_KEY.LOGIN_VIA,
            PREF_KEY.FULL_NAME,
            PREF_KEY.PROFILE_PIC,
            PREF_KEY.BATTERY_LOW_STATUS,
            PREF_KEY.FIRMWARE_UPDATE,
            PREF_KEY.APPLICATION_UPDATE,
            PREF_KEY.LIGHT_PERIOD_STATUS
    };

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, PREF_KEY key) {
        return getPreferences(context).getString(key.name(), null);
    }

    public static void putString(Context context, PREF_KEY key, String value) {
        getPreferences(context).edit().putString(key.name(), value).apply();
    }

    public static boolean getBoolean(Context context, PREF_KEY key) {
        return getPreferences(context).getBoolean(key.name(), false);
    }

    public static void putBoolean(Context context, PREF_KEY key, boolean value) {
        getPreferences(context).edit().putBoolean(key.name(), value).apply();
    }

    public static void clearUserRelatedPreferences(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (PREF_KEY key : USER_RELATED_KEYS) {
            editor.remove(key.name());
        }
        editor.apply();
    }
}
