/*
 * Integer event codes for connection status, real-time, crank and charge results, history sync,
 * upgrade info, battery refresh and GPS location; all values differ.
 */
package com.dalsatro.live_monitor.mvp.module;

public interface Events {
    int CRANK_RESULT = 0xf07;
    int REAL_TIME_RESULT = 0xf06;
    int LE_CONNECT_STATUS_EVENT = 0xf01;
    int SYNC_HISTORIC_PROGRESS = 0xf04;
    int UPGRADE_INFO = 0xf05;
    int CHARGE_FIRST_REPLY = 0xf08;
    int CHARGE_RESULT = 0xf09;
    int REFRESH_NEW_BATTERY = 0xf17;
    int LOCATION_GPS = 0xf18;
}
