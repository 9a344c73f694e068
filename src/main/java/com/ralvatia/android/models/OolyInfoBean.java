package com.ralvatia.android.models;

/**
 * What the connected Ooly reports about itself, filled by HomeActivity from its Bluetooth reads.
 * An empty battery level means no reading yet.
 */
public class OolyInfoBean {
    String batteryLevel = "";
    String chargingStatus;
    String serialNumber;
    String firmwareNumber;

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getChargingStatus() {
        return chargingStatus;
    }

    public void setChargingStatus(String chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFirmwareNumber() {
        return firmwareNumber;
    }

    public void setFirmwareNumber(String firmwareNumber) {
        this.firmwareNumber = firmwareNumber;
    }
}
