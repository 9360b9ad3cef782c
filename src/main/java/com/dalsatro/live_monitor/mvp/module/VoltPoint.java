/*
 * Serializable voltage sample holding an index, a time and a voltage behind getters and setters;
 * the empty constructor leaves all three at zero until the setters fill them.
 */
package com.dalsatro.live_monitor.mvp.module;

import java.io.Serializable;

public class VoltPoint implements Serializable {
  private int index;
  private long time;
  private float voltage;

  public VoltPoint() {
  }

  /**
   * Arguments come in the order index, voltage, time, which differs from the field order, so check
   * positions at call sites.
   */
  public VoltPoint(int index, float voltage, long time) {
    this.index = index;
    this.voltage = voltage;
    this.time = time;
  }

  public int getIndex() {
    return index;
  }

  public long getTime() {
    return time;
  }

  public float getVoltage() {
    return voltage;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setVoltage(float voltage) {
    this.voltage = voltage;
  }
}
