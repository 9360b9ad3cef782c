/*
 * Mutable cell for one calendar day: its date parts plus flags for data, selection, abnormal state
 * and current month.
 */
package com.dalsatro.live_monitor.mvp.module;

public class DateBean {
  public int year;
  public int month;
  public int day;
  public boolean hasData;
  public boolean isSelected;
  public boolean isAbnormal;
  public boolean isThisMonth;
}
