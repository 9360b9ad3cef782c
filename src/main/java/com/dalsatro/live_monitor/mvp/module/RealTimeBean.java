/*
 * Serializable real-time snapshot: voltage, status, battery power, a list of BUPoint samples and
 * two time values.
 */
package com.dalsatro.live_monitor.mvp.module;

import java.io.Serializable;
import java.util.List;

public class RealTimeBean implements Serializable {
    public float voltage;
    public int status;
    public int batteryPower;
    public List<BUPoint> buPointList;
    public long timeB;
    public long timeC;
}
