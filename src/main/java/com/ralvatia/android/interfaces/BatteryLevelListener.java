/*
 * Callback delivering a new battery level as an integer value.
 */
package com.ralvatia.android.interfaces;

public interface BatteryLevelListener {

    void onBatteryLevelChanged(int batteryLevel);

}
