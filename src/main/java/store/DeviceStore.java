/*
 * Looks up the stored name for a MAC through the BatteryInfoDao singleton and returns the MAC
 * itself when that name is null or empty.
 */
package store;

import android.text.TextUtils;

import app.database.BatteryInfoDao;

/**
 * Names a battery for notifications: the name the user gave it, or its MAC when none is stored.
 */
public class DeviceStore {
    private static final DeviceStore INSTANCE = new DeviceStore();

    public static DeviceStore getInstance() {
        return INSTANCE;
    }

    public String getDeviceName(String mac) {
        String name = BatteryInfoDao.getInstance().queryBatteryName(mac);
        return TextUtils.isEmpty(name) ? mac : name;
    }
}
