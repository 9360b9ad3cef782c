/*
 * Serializable drive record: start time, drive time as an int, and stall time.
 */
package com.dalsatro.live_monitor.mvp.module;

import java.io.Serializable;

public class RecordBean implements Serializable {

    public long startTime;
    public int driveTime;
    public long stallTime;
}
