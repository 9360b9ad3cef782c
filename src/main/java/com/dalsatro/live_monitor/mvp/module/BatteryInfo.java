/*
 * Plain holder with public fields; equals and hashCode look only at batteryMac, so lists and sets
 * find an info by its MAC.
 */
package com.dalsatro.live_monitor.mvp.module;

/**
 * A stored battery. Two infos are equal when their MACs are, whatever the other fields hold, so a
 * scan result matches the stored entry it came from.
 */
public class BatteryInfo {
    public String batteryName;
    public String batteryMac;
    public String bleName;
    public String nickName;
    public int rssi;
    public boolean isNearbyDevice;

    @Override
    public boolean equals(Object o) {
        return o instanceof BatteryInfo && batteryMac != null && batteryMac.equalsIgnoreCase(((BatteryInfo) o).batteryMac);
    }

    @Override
    public int hashCode() {
        // Upper-casing before hashing keeps this consistent with equalsIgnoreCase: "aa:bb" and
        // "AA:BB" hash alike.
        return batteryMac == null ? 0 : batteryMac.toUpperCase().hashCode();
    }
}
