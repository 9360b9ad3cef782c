/*
 * Serializable record of one crank test: device mac, status, a voltage, the list of sampled
 * voltages and the test time.
 */
package com.dalsatro.live_monitor.mvp.module;

import java.io.Serializable;
import java.util.List;

public class CrankTestResultBean implements Serializable {
    public String mac;
    public int status;
    public float voltage;
    public List<Float> voltageList;
    public long testTime;
}
