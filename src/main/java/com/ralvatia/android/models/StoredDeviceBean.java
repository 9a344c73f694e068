/*
 * Mutable pair of a name string and an address string; both fields are package-private, so code in
 * this package can reach them without the accessors, and neither value is validated.
 */
package com.ralvatia.android.models;

public class StoredDeviceBean {
    String deviceName;
    String devicemacAddress;

    public String getDevicemacAddress() {
        return devicemacAddress;
    }

    public void setDevicemacAddress(String devicemacAddress) {
        this.devicemacAddress = devicemacAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
