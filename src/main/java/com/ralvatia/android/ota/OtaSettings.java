package com.ralvatia.android.ota;

/**
 * Settings for OTA project.
 *
 */

public class OtaSettings {

    /** Prefix to LOG Tag */
    public static final String TAG_PREFIX = "WicedSmartOta";
    /** Toggle DBG output */
    public static final boolean DBG = true;

    /** Timeout to just-works pairing before secure transferring */
    public static final int TIMEOUT_PAIRING_MS = 3000;
    /** Is secure upgrade required. always true */
    public static final boolean PAIRING_REQUIRED = true;

}
