/*
 * Serializable historical reading: time, voltage, type code and minimum crank voltage.
 */
package com.dalsatro.live_monitor.mvp.module;

import java.io.Serializable;

public class HistoricalVoltage implements Serializable {
  public long time;
  public float voltage;
  public int type;
  public float minCrankVoltage;
}
