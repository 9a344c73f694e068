/*
 * Holds the fixed strings and ints the app shares: parameter and key names, action names, status
 * and mode codes, colour strings, page addresses and package names. Every member is static, and
 * all but APP_IMAGE_FOLDER are final compile-time literals. APP_IMAGE_FOLDER alone is computed,
 * from the external storage path, when the class is initialised. Several names hold the same
 * value, so a value alone does not show which constant produced it, and any lookup by string
 * matches on exact spelling and case.
 */
package com.ralvatia.android.constants;

import android.os.Environment;

public class Constant {

    /**
     * REALM, QOP and the three nonce constants are fixed values. NONCE, NONCE_COUNT and
     * CLIENT_NONCE all hold the same string.
     */
    public static final String REALM = "8AC74BD0018D507238924D65D0184E93";
    public static final String QOP = "auth";
    public static final String RQUEST = "rquest";
    public static final String COUNTRY_CODE_FRENCH = "fr";

    public static final String NONCE = "12345";
    /**
     * Login channel codes run 1 to 4, each distinct, so one int can record which path was taken.
     */
    public static final int LOGIN_VIA_FB = 1;
    public static final int LOGIN_VIA_GOOGLE = 2;
    public static final int LOGIN_VIA_OOLY = 3;
    public static final int LOGIN_VIA_SKIP = 4;
    /*-------Web services Apis------*/
    public static final String API_LOG_OUT = "logout";
    /**
     * API_RESET_PASS holds the same text as CHANGE_PASSWORD at the end of the class, so wherever
     * only the value matters the two are interchangeable.
     */
    public static final String API_RESET_PASS = "changepassword";
    public static final String API_EDIT_PROFILE = "editprofile";
    public static final String API_FORGOT_PASS = "forgotpassword";
    public static final String API_VERIFY_OTP = "verifyotp";
    public static final String API_NORMAL_SIGNUP = "signup";
    public static final String API_SOCIAL_LOGIN = "sociallogin";
    public static final String API_GUEST_LOGIN = "guestlogin";
    public static final String API_FIRMWARE_DATA = "firmwareupload";

    //****---------params-----------****//
    public static final String ACTION = "action";
    public static final String OTP = "OTP";
    public static final String TYPE = "type";
    /**
     * These are digit strings, not ints, so they must be compared with equals against text. No
     * TYPE_4 exists, and TYPE_ANDROID repeats the value of TYPE_1.
     */
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String TYPE_3 = "3";
    public static final String TYPE_5 = "5";
    public static final String TYPE_ANDROID = "1";
    public static final String DATA = "data";
    public static final String TEXT = "text";
    public static final String TIME = "time";
    public static final String IMAGE = "image";
    /**
     * These are three-letter codes, unlike the two-letter COUNTRY_CODE_FRENCH, so one kind cannot
     * stand in for the other without mapping.
     */
    public static final String LANGUAGE_ENGLISH = "eng";
    public static final String LANGUAGE_FRENCH = "fre";
    public static final String FB_ID = "fb_id";
    public static final String OOLY_ID = "ooly_id";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String DEVICE_MODEL = "device_model";
    public static final String GOOGLE_ID = "google_id";
    public static final String OS_VERSION = "os_version";
    public static final String APP_VERSION = "app_version";
    public static final String OLD_PASSWORD = "oldpassword";
    /**
     * VERSION shares its value with API_APPLICATION_VERSION and FIRMWARE_NEW_VERSION.
     */
    public static final String VERSION = "version";
    public static final String SET_COLOR_FOR_OOLY = "set_color_for_ooly";
    public static final String INDEX_TO_WRITE = "index_to_write";

    public static final String FINAL_SELECTED_COLOR = "final_selected_color";
    public static final String ALPHA_VALUE = "alpha_value";
    /**
     * Unlike most keys here, this one is camel case, and lookups must use that exact spelling.
     */
    public static final String TRANSITION_DURATION = "transitionDuration";
    //*************---------RGB color-----------*************//
    public static final String DEFAULT_BLACK_COLOR = "0,0,0,255";
    /**
     * Uses ", " as separator and ends in 0, so equals against DEFAULT_BLACK_COLOR is false.
     * Splitting on "," leaves " 0", which must be trimmed before Integer.parseInt, since parseInt
     * throws on the leading space.
     */
    public static final String DEFAULT_BLACK_COLOR_RECEIVED_FROM_OOLY = "0, 0, 0, 0";

    /**
     * Three components with no spaces, each shown value being 0, 150 or 255. For example,
     * RGB_COLOR_ORANGE splits into 255, 150 and 0.
     */
    public static final String RGB_COLOR_BLUE = "0,0,255";
    /**
     * The three-component form of DEFAULT_BLACK_COLOR, without the fourth component.
     */
    public static final String RGB_BLACK_COLOR = "0,0,0";
    public static final String RGB_COLOR_CHEERY = "255,0,0";
    public static final String RGB_COLOR_ORANGE = "255,150,0";
    public static final String RGB_COLOR_PURPLE = "255,0,255";
    public static final String RGB_COLOR_SkY_BLUE = "0,255,255";
    public static final String RGB_COLOR_YELLOW = "255,255,0";
    public static final String RGB_COLOR_GREEN = "0,255,0";
    public static final String RGB_COLOR_DARK_GREEN = "150,255,0";
    public static final String RGB_COLOR_WHITE = "255,255,255";



    public static final String SERIAL_NUMBER = "serial_number";
    public static final String OOLY_NAME = "ooly_name";
    public static final String PLATFORM = "platform";
    public static final String BROADCAST_TYPE = "broadcast_type";
    public static final String OOLY_CONNECTION_STATUS = "ooly_connection_status";
    public static final String HOME_ACTIVITY = "home_activity";
    public static final String NONCE_COUNT = "12345";
    public static final String EMAIL = "email";
    public static final String CHARGING_STATUS = "charging_status";
    public static final String BATTERY_LEVEL = "battery_level";
    public static final String FIRST_NAME = "first_name";
    public static final String CLIENT_NONCE = "12345";
    public static final String USER_NAME = "admin";
    public static final String PASSWORD = "YOUR_PASSWORD";
    public static final String USER_ID = "user_id";
    public static final String PUSH_ID = "pushId";
    public static final String PLATFORM_NAME = "ANDROID";
    public static final String PICTURE = "picture";
    public static final String IS_EDIT = "isEdit";
    public static final String NAME = "name";
    /**
     * Charging status codes run 0 to 5 without gaps.
     */
    public static final int IS_NOT_CHARGING = 0;
    public static final int IS_CHARGING = 1;
    public static final int IS_CHARGING_COMPLETED = 2;
    public static final int IS_CHARGING_BYPASSED = 3;
    public static final int IS_CHARGING_TIMER_EXPIRED = 4;
    public static final int IS_CHARGING_BATTERY_DETECTION = 5;
    /**
     * These form a separate scale whose values overlap the status codes; IS_CHARGING_USING_PC
     * equals IS_CHARGING. A field must be known to hold one scale or the other.
     */
    public static final int IS_CHARGING_USING_PC = 1;
    public static final int IS_CHARGING_USING_CHARGER = 2;
    /**
     * Each name repeats its own number and adds no other meaning. The entries are listed out of
     * order, with 208 after 210.
     */
    public static final int VALUE_200 = 200;
    public static final int VALUE_210 = 210;
    public static final int VALUE_208 = 208;
    public static final int VALUE_211 = 211;
    public static final int VALUE_212 = 212;
    public static final int VALUE_213 = 213;
    public static final int VALUE_215 = 215;
    public static final int VALUE_218 = 218;
    public static final int VALUE_220 = 220;
    public static final int VALUE_221 = 221;
    /**
     * PARAM_PASSWORD holds the key name "password", while PASSWORD holds a fixed value, so
     * swapping them sends a value where a key is expected.
     */
    public static final String PARAM_PASSWORD = "password";
    /**
     * These are int codes, unrelated to the string key ACTION. ACTION_SHOW_SCHEDULES, further
     * down, uses 10.
     */
    public static final int ACTION_RENAME = 3;
    public static final int ACTION_DISCONNECT = 4;
    public static final String NOTIFICATION_STATUS = "notification_status";
    public static final String ALERT = "alert";
    /**
     * FROM and LOGIN_FROM hold the same key.
     */
    public static final String FROM = "from";
    public static final String DELETE = "delete";
    public static final String FIELDS = "fields";
    public static final String TIMEZONE = "timezone";
    public static final String COLOR_INTENSITY_BEAN = "colorIntensityBean";
    public static final String SCHEDULE_LIST = "scheduleList";

    public static final String NOTIFICATION_TYPE = "notificationType";
    public static final String NOTIFICATION = "notification";
    public static final String IS_BLUE_LIGHT_DISABLED = "isBlueLightDisabled";

    /**
     * Mode and lantern codes start at 1. An int field left at its default of 0 therefore matches
     * none of them.
     */
    public static final int AUTOMATIC_MODE = 2;
    public static final int MANUAL_MODE = 1;
    public static final int LANTERN_MODE_ACTIVE = 1;
    public static final int LANTERN_MODE_NOT_ACTIVED = 2;
    public static final String OOLY = "Ooly";
    public static final String ID = "id";
    public static final String SETTING = "setting";
    public static final String LOGIN = "login";
    public static final String LOGIN_FROM = "from";
    public static final String EDIT = "edit";
    public static final String ADD = "add";
    public static final String SCHEDULE_BEAN = "schedule_bean";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String ADDRESS = "address";



    public static final String API_DEMO_SCHEDULES = "demoschedules";
    public static final String API_GET_SCHEDULES = "getschedule";
    public static final String API_SAVE_SCHEDULES = "schedulesave";
    public static final String API_SCHEDULES_SYNC = "schedulesync";
    public static final String API_EDIT_SCHEDULES = "editschedule";
    public static final String API_DELETE_SCHEDULES = "deleteschedule";
    public static final String API_NOTIFICATION_SETTING = "notificationsetting";
    public static final String API_OOLY_RECORD = "oolyrecord";

    /**
     * The results are ordered 1 < 2 < 3, so a check such as result > SAME_AS_PRESENT_IN_OOLY
     * selects only the greater case.
     */
    public static final int SMALLER_THAN_PRESENT_IN_OOLY = 1;
    public static final int SAME_AS_PRESENT_IN_OOLY = 2;
    public static final int GREATER_THAN_PRESENT_IN_OOLY = 3;

    /**
     * The value differs from the name, and matching is done on the value "light_period".
     */
    public static final String NOTIFICATION_SCHEDULE_START  = "light_period";
    public static final String NOTIFICATION_FIRMWARE_UPDATE = "firmware_update";
    public static final String NOTIFICATION_APPLICATION_UPDATE = "application_update";
    public static final String SCHEDULE_PUSH = "schedule_push";

    public static final String NOTIFICATION_KEY = "notification_key";

    public static final int ACTION_SHOW_SCHEDULES = 10;
    //--------for webservices---
    public static final String API_APPLICATION_VERSION = "version";
    public static final String API_CONTENT = "content";

    //************--- response from firmware update------------***---------
    public static final String FIRMWARE_UPDATE_PUSH = "firmware_update_push";
    public static final String FIRMWARE_REVISION = "firmware_revision";
    public static final String FIRMWARE_UPDATE_VERSION = "firmware_update_version";
    public static final String FIRMWARE_UPDATE_VERSION_INFO = "firmware_update_version_info";
    public static final String FIRMWARE_UPDATE_VERSION_URL = "firmware_update_version_url";
    /**
     * These short keys sit beside the longer firmware keys above, so response parsing must use the
     * right set.
     */
    public static final String FIRMWARE_NEW_VERSION = "version";
    public static final String FIRMWARE_URL = "url";
    /**
     * Not final, and built once, at class initialisation, from
     * Environment.getExternalStorageDirectory() plus "/OOLY". Reading the final literal constants
     * does not initialise the class, because the compiler inlines them, but reading this field
     * does. Any code may reassign it.
     */
    public static String APP_IMAGE_FOLDER = Environment.getExternalStorageDirectory().toString() + "/OOLY";

    public static final String OOLY_FIRMWARE_NAME = "ooly_ota.ota.bin.signed";
    /**
     * The page addresses come in English and French pairs, except this social page and the sharing
     * address, which have one value each.
     */
    public static final String OOLY_FB_PAGE_URL="https://www.facebook.com/examplepage/";
    public static final String OOLY_HELP_PAGE_URL="http://www.brand.example/help";
    public static final String OOLY_HELP_FRENCH_PAGE_URL="http://www.brand.example/fr/help.html";
    public static final String URL_ABOUT_US_ENGLISH="http://admin.brand.example/admin/Contentpage/aboutus";
    public static final String URL_ABOUT_US_FRENCH="http://admin.brand.example/admin/Contentpage/aboutusfer";
    public static final String URL_TERMS_OF_USE_ENGLISH="http://admin.brand.example/admin/Contentpage/termofuse";
    public static final String URL_TERMS_OF_USE_FRENCH="http://admin.brand.example/admin/Contentpage/termofusefer";
    public static final String URL_PRIVACY_POLICY_ENGLISH="http://admin.brand.example/admin/Contentpage/privacypolicy";
    public static final String URL_PRIVACY_POLICY_FRENCH="http://admin.brand.example/admin/Contentpage/privacypolicyfer";
    public static final String URL_QUICK_GUIDE_ENGLISH="http://admin.brand.example/admin/Contentpage/quickguide";
    public static final String URL_QUICK_GUIDE_FRENCH="http://admin.brand.example/admin/Contentpage/quickguidefer";
    public static final String SHARING_SMART_URL="http://www.brand.example/";
    /**
     * Uppercase HTTP method names; HTTP treats method tokens as case-sensitive.
     */
    public static final String POST_REQUEST = "POST";
    /**
     * The value is "model_number", whatever the spelling of the name.
     */
    public static final String OOYL_MODEL_NUMBER = "model_number";
    public static final String GET_REQUEST = "GET";
    public static final String PUT_REQUEST = "PUT";

    /**
     * Has the same value as IS_NOT_CHARGING.
     */
    public static final int IS_OFF = 0;
    public static final String HARDWARE_REVISION = "hardware_revision";

    /**
     * Plain strings naming screens; they are matched on exact text.
     */
    public static final String SCHEDULE_FRAGMENT = "schedule_fragment";
    public static final String LIGHT_COLOR_INTENSITY_ACTIVITY = "light_color_intensity_activity";
    public static final String LIGHT_PERIOD_ACTIVITY = "light_period_activity";
    public static final String LANTERN_MODE_ACTIVITY = "lantern_mode_activity";
    /**
     * Exact package names of other apps, so a single character difference makes a lookup of that
     * app fail.
     */
    public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    public static final String GOOGLE_PACKAGE_NAME = "com.google.android.apps.plus";
    public static final String IS_PREVIEW_MODE_ENABLED = "is_preview_mode_enabled";
    public static final String PREVIEW_MODE_STATUS = "preview_mode_status";
    public static final String OOLY_DISCONNECT_BROADCAST = "ooly_disconnect_broadcast";
    public static final String CHANGEVERSION = "changeversion";
    /**
     * Same value as API_RESET_PASS.
     */
    public static final String CHANGE_PASSWORD = "changepassword";
}
