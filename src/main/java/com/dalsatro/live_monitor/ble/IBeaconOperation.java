/*
 * Turns raw BLE advertisement bytes into IBeacon objects and decides which status notification, if
 * any, to show for them. isIBeacon and parseBeaconData both scan offsets 2 to 5 of the scan record
 * for the same two-byte marker. parseBeaconData also decodes the major and minor fields into
 * power, voltage state, crank voltage and crank state. dealWithIBeacon then reads user settings
 * through SPUtils and static flags on BleService to pick a low-power, daily or abnormal
 * notification. sendDailyOrAbnormalNotification rate-limits those notifications with timestamps it
 * stores back into SPUtils, so that state persists across calls.
 */
package com.dalsatro.live_monitor.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.live_monitor.R;

import app.device.NotificationHelper;

/**
 * Used as a process-wide singleton that holds no per-call state of its own; everything it
 * remembers lives in SPUtils or BleService.
 */
public class IBeaconOperation {
    private static IBeaconOperation mInstance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static IBeaconOperation getInstance() {
        if (mInstance == null) {
            synchronized (IBeaconOperation.class) {
                if (mInstance == null) {
                    mInstance = new IBeaconOperation();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sends at most one notification per call. Intervals are fres_arry entries in hours, picked by
     * the stored indexes (defaults 3 and 4); an entry "12" gives 12*60*60*1000 = 43,200,000 ms. A
     * non-numeric entry or an out-of-range index throws.
     */
    private void sendDailyOrAbnormalNotification(IBeacon iBeacon, Context context, String mac, long curTime) {
        String[] fres = context.getResources().getStringArray(R.array.fres_arry);
        long daily_fre = Long.parseLong(fres[SPUtils.getInstance().getInt("daily_notify_fre", 3)]) * 60 * 60 * 1000L;
        long abnormal_fre = Long.parseLong(fres[SPUtils.getInstance().getInt("abnormal_notify_fre", 4)]) * 60 * 60 * 1000L;
        // When both intervals have elapsed, a crank state of 2 wins over the daily report, and
        // only the timestamp of the notification actually shown is updated; for example, with both
        // intervals elapsed and crankState 1, a daily notification is shown and
        // abnormal_notify_time is left as it was.
        if (curTime - SPUtils.getInstance().getLong("daily_notify_time", 0L) > daily_fre && curTime - SPUtils.getInstance().getLong("abnormal_notify_time", 0L) > abnormal_fre) {//先判断设置的状态 再发送 异常提醒的优先级高于日常提醒
            if (iBeacon.crankState == 2) {
                NotificationHelper.showAbnormalNotification(context, mac, iBeacon.crankVoltage);
                SPUtils.getInstance().put("abnormal_notify_time", curTime);
            } else {
                NotificationHelper.showDailyNotification(context, iBeacon.power, mac, iBeacon.voltageState);
                SPUtils.getInstance().put("daily_notify_time", curTime);
            }
        } else if (curTime - SPUtils.getInstance().getLong("abnormal_notify_time", 0L) > abnormal_fre) {//再判断异常的状态
            if (iBeacon.crankState == 2) {
                NotificationHelper.showAbnormalNotification(context, mac, iBeacon.crankVoltage);
                SPUtils.getInstance().put("abnormal_notify_time", curTime);
            }
        } else if (curTime - SPUtils.getInstance().getLong("daily_notify_time", 0L) > daily_fre) {
            NotificationHelper.showDailyNotification(context, iBeacon.power, mac, iBeacon.voltageState);
            SPUtils.getInstance().put("daily_notify_time", curTime);
        }
    }

    /**
     * Returns quietly on a null beacon, which is what parseBeaconData gives for an advertisement
     * it does not recognise.
     */
    public void dealWithIBeacon(Context context, String mac, IBeacon iBeacon) {
        if (iBeacon == null)
            return;

        boolean isAlarm = SPUtils.getInstance().getBoolean("power_alarm_switch", true);
        // Thresholds are multiplied by 10 before they are compared with power, so the defaults 2
        // and 7 mean power below 20 and below 70.
        int firstPower = SPUtils.getInstance().getInt("power_alarm_value1", 2);
        int secondPower = SPUtils.getInstance().getInt("power_alarm_value2", 7);

        long curTime = System.currentTimeMillis();//使用系统时间记录通知栏的通知
        if (isAlarm) {//设置了低电量提醒
            // The first threshold is checked first. With the defaults, power 15 takes this branch,
            // power 50 takes the next one, and power 80 falls through to the daily/abnormal logic.
            if (iBeacon.power < firstPower * 10) {
                // This method only ever sets these BleService flags and never clears them, so each
                // low-power level notifies once until something else resets the flag.
                if (!BleService.firstPowerAlarmNotify) {//只通知一次
                    NotificationHelper.showProgressNotification(context, mac, iBeacon.power);
                    BleService.firstPowerAlarmNotify = true;
                }
            } else if (iBeacon.power < secondPower * 10) {
                if (!BleService.secondPowerAlarmNotify) {
                    NotificationHelper.showProgressNotification(context, mac, iBeacon.power);
                    BleService.secondPowerAlarmNotify = true;
                }
            } else {
                // Daily and abnormal notifications are only considered here once power is at or
                // above the second threshold, so while the battery is low they are not shown.
                boolean dailyOn = SPUtils.getInstance().getBoolean("daily_notify_switch", true);
                boolean abnormalOn = SPUtils.getInstance().getBoolean("abnormal_notify_switch", true);
                // With both switches on, rate limiting happens in sendDailyOrAbnormalNotification;
                // with only one on, the current time is handed to NotificationHelper instead.
                if (dailyOn && abnormalOn) {//同时开启了日常提醒和异常提醒
                    sendDailyOrAbnormalNotification(iBeacon, context, mac, curTime);
                } else if (dailyOn) {
                    NotificationHelper.notifyDaily(context, mac, iBeacon.power, iBeacon.voltageState, curTime);
                } else if (abnormalOn) {
                    NotificationHelper.notifyAbnormal(context, mac, iBeacon.crankVoltage, iBeacon.crankState, curTime);
                }
            }
        } else {
            // With the power alarm switched off, the low-power checks are skipped and the
            // daily/abnormal choice is made directly, in the same order as above.
            boolean dailyOn = SPUtils.getInstance().getBoolean("daily_notify_switch", true);
            boolean abnormalOn = SPUtils.getInstance().getBoolean("abnormal_notify_switch", true);
            if (dailyOn && abnormalOn) {//同时开启了日常提醒和异常提醒
                sendDailyOrAbnormalNotification(iBeacon, context, mac, curTime);
            } else if (dailyOn) {
                NotificationHelper.notifyDaily(context, mac, iBeacon.power, iBeacon.voltageState, curTime);
            } else if (abnormalOn) {
                NotificationHelper.notifyAbnormal(context, mac, iBeacon.crankVoltage, iBeacon.crankState, curTime);
            }
        }
    }

    /**
     * 是否为苹果iBeacon数据
     */
    public boolean isIBeacon(byte[] scanRecord) {
        boolean isIBeacon = false;
        // Reads indices 4 to 8 of scanRecord, so a record shorter than 9 bytes throws
        // ArrayIndexOutOfBoundsException.
        for (int startByte = 2; startByte <= 5; startByte++) {
            if ((scanRecord[startByte + 2] & 0xff) == 0x02 &&//Identifies the thrid and fourth bytes as belonging to iBeacon
                    (scanRecord[startByte + 3] & 0xff) == 0x15) {
                isIBeacon = true;
                break;
            }
        }
        return isIBeacon;
    }

    /**
     * 将电压档位 和 电量 存储到iBeacon当中
     *
     * @param device     蓝牙设备
     * @param rssi       信号值
     * @param scanRecord 广播包
     * @return 自定义iBeacon对象
     */
    public IBeacon parseBeaconData(BluetoothDevice device, int rssi, byte[] scanRecord) {
        IBeacon iBeacon = null;
        int startByte = 2;

        boolean patternFound = false;
        // At each offset the marker check runs before the two other 4-byte patterns, and the first
        // match at the lowest offset decides the result.
        while (startByte <= 5) {
            if ((scanRecord[startByte + 2] & 0xff) == 0x02 &&//Identifies the thrid and fourth bytes as belonging to iBeacon
                    (scanRecord[startByte + 3] & 0xff) == 0x15) {
                patternFound = true;
                break;
            }
            //其它设备的广播格式 返回默认的iBeacon
            if ((scanRecord[startByte] & 0xff) == 0x2d &&
                    (scanRecord[startByte + 1] & 0xff) == 0x24 &&
                    (scanRecord[startByte + 2] & 0xff) == 0xbf &&
                    (scanRecord[startByte + 3] & 0xff) == 0x16) {
                // For this pattern no further bytes are read; the beacon gets zero major and
                // minor, an all-zero UUID and txPower -55, and has no rssi or address set.
                iBeacon = new IBeacon();
                iBeacon.major = 0;
                iBeacon.minor = 0;
                iBeacon.proximityUuid = "00000000-0000-0000-0000-000000000000";
                iBeacon.txPower = -55;
                return iBeacon;
            }
            //增加AT8125广播解析
            if ((scanRecord[startByte] & 0xff) == 0xad &&
                    (scanRecord[startByte + 1] & 0xff) == 0x77 &&
                    (scanRecord[startByte + 2] & 0xff) == 0x00 &&
                    (scanRecord[startByte + 3] & 0xff) == 0xc6) {
                iBeacon = new IBeacon();
                iBeacon.major = 0;
                iBeacon.minor = 0;
                iBeacon.proximityUuid = "00000000-0000-0000-0000-000000000000";
                iBeacon.txPower = -55;
                return iBeacon;
            }
            startByte++;
        }
        // None of the three patterns matched at offsets 2 to 5.
        if (patternFound == false) {
            return null;
            // If this is not an iBeacon don't go any further with parsing
        }
        //If this is an iBeacon then we will just pull out the information like so...
        iBeacon = new IBeacon();
        // Major is read big-endian from the bytes 20 and 21 past the offset; for example, 0x12 and
        // 0x34 give 0x1234 = 4660.
        iBeacon.major = (scanRecord[startByte + 20] & 0xff) * 0x100 + (scanRecord[startByte + 21] & 0xff);
        //将会 额外把major和minor 转换成 电压档位 + 电量
        byte[] major = new byte[]{scanRecord[startByte + 20], scanRecord[startByte + 21]};
        String hex = ConvertUtils.bytes2HexString(major);
        // The two bytes become four hex digits. The first digit is dropped, the middle two give
        // power and the last gives voltage state; for example, "0643" gives power 0x64 = 100 and
        // voltageState 3. For "0001", both fields keep whatever IBeacon starts them with.
        if (!TextUtils.isEmpty(hex) && !hex.equals("0001")) {
            iBeacon.power = Integer.valueOf(hex.substring(1, 3), 16);
            iBeacon.voltageState = Integer.valueOf(hex.substring(3, 4), 16);
        }

        iBeacon.minor = (scanRecord[startByte + 22] & 0xff) * 0x100 + (scanRecord[startByte + 23] & 0xff);
        byte[] minor = new byte[]{scanRecord[startByte + 22], scanRecord[startByte + 23]};
        String m = ConvertUtils.bytes2HexString(minor);
        if (!TextUtils.isEmpty(m) && !m.equals("0001")) {
            // Same layout: "0781" yields crankVoltage 0x78 / 10 = 12.0 and crankState 1.
            iBeacon.crankVoltage = Integer.valueOf(m.substring(1, 3), 16) / 10.0F;
            iBeacon.crankState = Integer.valueOf(m.substring(3, 4), 16);
        }


        // The byte is assigned without masking, so its sign carries over; for example, 0xC5
        // becomes -59.
        iBeacon.txPower = (scanRecord[startByte + 24]);//this one is signed
        // This method reads up to the byte 24 past the matched offset, so a record too short for
        // that throws instead of returning null.
        iBeacon.rssi = rssi;

        //取16个字节转换成为UUID
        byte[] proximityUuidBytes = new byte[16];
        // The 16 UUID bytes start right after the two marker bytes, at offset + 4, and are
        // formatted below as hex groups of 8-4-4-4-12 characters.
        System.arraycopy(scanRecord, startByte + 4, proximityUuidBytes, 0, 16);

        String hexString = ConvertUtils.bytes2HexString(proximityUuidBytes);
        if (hexString != null)
            iBeacon.proximityUuid = hexString.substring(0, 8) + "-"
                    + hexString.substring(8, 12) + "-"
                    + hexString.substring(12, 16) + "-"
                    + hexString.substring(16, 20) + "-"
                    + hexString.substring(20, 32);

        // With a null device, bluetoothAddress and name stay unset.
        if (device != null) {
            iBeacon.bluetoothAddress = device.getAddress();
            iBeacon.name = device.getName();
        }
        return iBeacon;
    }

}
