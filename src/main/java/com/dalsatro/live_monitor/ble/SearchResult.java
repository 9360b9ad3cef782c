/*
 * Holds one scan hit in final fields; address and name are read from the BluetoothDevice on each
 * call, and getName can be null for a device that advertises no name.
 */
package com.dalsatro.live_monitor.ble;

import android.bluetooth.BluetoothDevice;

/**
 * One advertisement found by the scan: the device, its signal strength and the raw scan record.
 */
public class SearchResult {
    public final BluetoothDevice device;
    public final int rssi;
    public final byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }
}
