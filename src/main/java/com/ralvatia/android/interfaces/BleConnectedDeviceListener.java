package com.ralvatia.android.interfaces;

/**
 * Callback reporting a device list position together with a state code.
 */
public interface BleConnectedDeviceListener {

    void getSelectedItemPosition(int position ,int state);
}
