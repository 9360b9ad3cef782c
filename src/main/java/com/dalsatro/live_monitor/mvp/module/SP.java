/*
 * Preference key names for power alarm settings, abnormal and daily notification settings, and the
 * last connected device address.
 */
package com.dalsatro.live_monitor.mvp.module;

public interface SP {
  String POWER_ALARM_SWITCH = "power_alarm_switch";
  String POWER_ALARM_VALUE1 = "power_alarm_value1";
  String POWER_ALARM_VALUE2 = "power_alarm_value2";
  /**
   * Each of these three SH_ keys holds the same string as its POWER_ALARM counterpart, so both
   * names read and write one stored entry.
   */
  String SH_POWER_ALARM_SWITCH = "power_alarm_switch";
  String SH_POWER_ALARM_VALUE1 = "power_alarm_value1";
  String SH_POWER_ALARM_VALUE2 = "power_alarm_value2";
  String SH_ABNORMAL_NOTIFY_SWITCH = "abnormal_notify_switch";
  String SH_ABNORMAL_NOTIFY_FREQUENCY = "abnormal_notify_fre";
  String SH_ABNORMAL_NOTIFY_TIME = "abnormal_notify_time";
  String SH_DAILY_NOTIFY_SWITCH = "daily_notify_switch";
  String SH_DAILY_NOTIFY_FREQUENCY = "daily_notify_fre";
  String SH_DAILY_NOTIFY_TIME = "daily_notify_time";
  String LAST_CONNECT_MAC = "last_connect_mac";
  String ABNORMAL_NOTIFY_ON = "abnormal_notify_on";
  String ABNORMAL_NOTIFY_FREQUENCY = "abnormal_notify_frequency";
  String DAILY_NOTIFY_ON = "daily_notify_on";
  String DAILY_NOTIFY_FREQUENCY = "daily_notify_frequency";

}
