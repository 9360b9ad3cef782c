/*
 * Serializable page of voltage data: status, battery power, voltage, test and start times, and the
 * list carried as a single string.
 */
package com.dalsatro.live_monitor.mvp.module;

import java.io.Serializable;

public class VoltPageResult implements Serializable {
  public int status;
  public int batteryPower;
  public float voltage;
  public long testTime;
  public long startTime;
  public String list;
}
