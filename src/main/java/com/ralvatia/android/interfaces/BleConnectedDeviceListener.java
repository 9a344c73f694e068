package com.ralvatia.android.interfaces;

/**
 * Callback reporting an action code together with a device list position.
 */
public interface BleConnectedDeviceListener {

    void getSelectedItemPosition(int action, int position);
}
