/*
 * Serializable record of one charge test: device mac, status code, high and idle voltages, and
 * test time.
 */
package com.dalsatro.live_monitor.mvp.module;

import java.io.Serializable;

public class ChargeTestResultBean implements Serializable {
    public String mac;
    public int status;
    public float highVolt;
    public float idleVolt;
    public long testTime;
}
