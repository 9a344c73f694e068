package com.ralvatia.android.utils;

import android.app.Application;

/**
 * The application. Keeps itself in a static field so code without a context of its own (e.g.
 * DBOperations) can reach the content resolver and the preferences.
 */
public class Ooly extends Application {

    private static Ooly instance;

    public static Ooly getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The static AppUtils helpers (e.g. convertBytesArrayToString) go through the shared
        // instance, so it is created before any screen or Bluetooth callback runs.
        AppUtils.getInstance(this);
    }
}
