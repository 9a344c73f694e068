/*
 * Holds the single key string "authtoken" so callers share one spelling.
 */
package com.ralvatia.android.utils;

public class NetworkConstant {

    public static final String AUTH_TOKEN = "authtoken";
}
