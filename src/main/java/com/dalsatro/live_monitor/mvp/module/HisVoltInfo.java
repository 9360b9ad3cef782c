/*
 * Plain pair of a time value and an integer exception code.
 */
package com.dalsatro.live_monitor.mvp.module;

public class HisVoltInfo {
  public long time;
  public int exception;
}
