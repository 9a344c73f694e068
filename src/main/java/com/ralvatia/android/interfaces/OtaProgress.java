/*
 * Callback for OTA updates: reports progress values and signals completion.
 */
package com.ralvatia.android.interfaces;

public interface OtaProgress {

    void onOtaComplete();

    void getOtaProgressValue(int progressValue);

}
