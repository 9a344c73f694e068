package com.ralvatia.android.models;

import android.bluetooth.BluetoothDevice;

/**
 * A paired or found Ooly as the device lists show it. State 1 means connected, 0 not connected.
 */
public class BluetoothDevicesCustomBean {
    BluetoothDevice bluetoothDevice;
    String bluetoothDeviceName;
    int state;

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getBluetoothDeviceName() {
        return bluetoothDeviceName;
    }

    public void setBluetoothDeviceName(String bluetoothDeviceName) {
        this.bluetoothDeviceName = bluetoothDeviceName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
