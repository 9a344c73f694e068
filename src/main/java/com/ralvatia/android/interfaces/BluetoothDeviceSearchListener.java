/*
 * Device search callback: passes a found device with an action code, plus connection state.
 */
package com.ralvatia.android.interfaces;

import com.ralvatia.android.models.BluetoothDevicesCustomBean;

public interface BluetoothDeviceSearchListener {

    void setBluetoothDevice(int action, BluetoothDevicesCustomBean device);

    void getConnectionState(boolean isConnected);

}
