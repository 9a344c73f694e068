/*
 * Callback told whether the Bluetooth connection is now up or down.
 */
package com.ralvatia.android.interfaces;

public interface BluetoothConnectionChange {

    void onBluetoothConnectionStateChange(boolean isConnected);

}
