/*
 * Mutable pair of two strings, a serial number and a state, with plain accessors; the fields are
 * package-private, so code in the same package can also set them directly.
 */
package com.ralvatia.android.models;

public class BluetoothDevicesBean {
    String oolySerialNumber;
    String oolyState;

    public String getOolySerialNumber() {
        return oolySerialNumber;
    }

    public void setOolySerialNumber(String oolySerialNumber) {
        this.oolySerialNumber = oolySerialNumber;
    }

    public String getOolyState() {
        return oolyState;
    }

    public void setOolyState(String oolyState) {
        this.oolyState = oolyState;
    }
}
