/*
 * Callback handing over the list of bonded Bluetooth devices as custom beans.
 */
package com.ralvatia.android.interfaces;

import com.ralvatia.android.models.BluetoothDevicesCustomBean;

import java.util.List;

public interface GetBondedDeviceListListener {

    void bondedDevicesList(List<BluetoothDevicesCustomBean> bluetoothDevicesCustomBeanList);
}
