/*
 * Holds two int codes that separate historic-data parsing from crank-state parsing.
 */
package com.dalsatro.live_monitor.ble;

public interface ParseType {
    int PARSE_HISTORIC = 0x01;  //解析历史数据
    int PARSE_CRANK = 0x02;     //解析曲柄状态数据
}
