/*
 * Plain holder for one beacon's identity fields and its advertised readings, with public fields
 * and no behaviour.
 */
package com.dalsatro.live_monitor.ble;

public class IBeacon {
        public String name;
        public String bluetoothAddress;
        public int major;
        public int minor;
        public int power;
        public String proximityUuid;

        //广播专属
        public int rssi;
        public float crankVoltage;//曲轴采集电压，单位mV
        public int crankState;//0表示关闭状态，1表示开机启动状态，2表示开机停车状态，3表示开机运行状态
        public int voltageState;//0表示正常，1表示欠压，2表示短路，3为恢复default：0，

        public int txPower;//信号强度
 }
