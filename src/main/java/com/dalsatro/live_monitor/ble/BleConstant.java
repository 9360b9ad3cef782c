/*
 * Holds the fixed values used to talk to the BLE device. These are its advertised name, the UUIDs
 * of a data service with separate write and read characteristics, and a hardware-update service
 * with two write characteristics. It also holds ready-made command byte arrays.
 */
package com.dalsatro.live_monitor.ble;

public interface BleConstant {
    String NAME = "Battery Monitor";

    /**
     * All UUIDs are kept as strings in the standard 128-bit text form.
     */
    String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    String UUID_KEY_WRITE = "0000fff3-0000-1000-8000-00805f9b34fb";
    String UUID_KEY_READ = "0000fff4-0000-1000-8000-00805f9b34fb";

    String SERVICE_HARDWARE_UPDATE = "f000ffc0-0451-4000-b000-000000000000";
    String UUID_HARDWARE_WRITE = "f000ffc1-0451-4000-b000-000000000000";
    String UUID_OAD_WRITE = "f000ffc2-0451-4000-b000-000000000000";

    byte[] GET_BLE_VERSION = new byte[]{(byte) 0xD1, 0x66, 0x01};
    byte[] WRITE_GENUINE = new byte[]{(byte) 0xE5, 0x02};
    byte[] WRITE_PIRACY = new byte[]{(byte) 0xE5, 0x01};
    byte[] GET_HISTORIC_COUNT = new byte[]{(byte) 0xE7, 0x01};
    byte[] SPARKING = new byte[]{(byte) 0xE6, 0x01};
    byte[] FIRST_CHARGE_TEST = new byte[]{(byte) 0xE1};
    byte[] SECOND_CHARGE_TEST = new byte[]{(byte) 0xE2};
}
