/*
 * Stores and reads the user's batteries through one shared instance, fetching the database from
 * DatabaseHolder on every call instead of holding it. All reads go through the private query
 * helper, which always orders by rowid, so lists and "first" lookups follow insertion order.
 * Lookups by MAC give null when no row matches or the MAC is null. Updates and deletes touch every
 * row whose mac matches and do nothing when none does.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalsatro.live_monitor.mvp.module.BatteryInfo;

import java.util.ArrayList;
import java.util.List;

import storage.DatabaseHolder;

/**
 * The user's own batteries in battery_info, in the order they were added. MACs compare without
 * regard to case.
 */
public class BatteryInfoDao {
    private static final String TABLE = "battery_info";
    /**
     * The order here fixes the cursor indexes 0, 1 and 2 read in query; a new column has to be
     * appended and read at its own index.
     */
    private static final String[] COLUMNS = {"mac", "name", "ble_name"};
    private static final BatteryInfoDao INSTANCE = new BatteryInfoDao();

    public static BatteryInfoDao getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each call, so the DAO keeps no connection of its own and uses whatever database
     * DatabaseHolder returns at that moment.
     */
    private SQLiteDatabase db() {
        return DatabaseHolder.getInstance().getDatabase();
    }

    /**
     * @return false when a battery with this MAC is already stored
     */
    public boolean saveBatteryInfo(BatteryInfo info) {
        ContentValues values = new ContentValues();
        values.put("mac", info.batteryMac);
        values.put("name", info.batteryName);
        values.put("ble_name", info.bleName);
        // -1 is what insertWithOnConflict returns for a row it ignored; the stored row is left as
        // it was, names included.
        return db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    public BatteryInfo queryByMac(String mac) {
        // Limit "1" together with the rowid order makes this the earliest added row for that MAC.
        List<BatteryInfo> list = query("mac = ?", new String[]{mac}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public BatteryInfo queryFirst() {
        // With no selection this is the oldest battery still stored, or null for an empty table.
        List<BatteryInfo> list = query(null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<BatteryInfo> queryAll() {
        return query(null, null, null);
    }

    public String queryBatteryName(String mac) {
        BatteryInfo info = queryByMac(mac);
        return info == null ? null : info.batteryName;
    }

    public String queryBleName(String mac) {
        BatteryInfo info = queryByMac(mac);
        return info == null ? null : info.bleName;
    }

    public void updateBatteryName(String mac, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        db().update(TABLE, values, "mac = ?", new String[]{mac});
    }

    /**
     * Keeps the name the monitor advertises, which tells a lithium monitor from a standard one.
     */
    public void updateBleName(String mac, String bleName) {
        ContentValues values = new ContentValues();
        values.put("ble_name", bleName);
        db().update(TABLE, values, "mac = ?", new String[]{mac});
    }

    public void deleteByMac(String mac) {
        db().delete(TABLE, "mac = ?", new String[]{mac});
    }

    /**
     * True once the server has confirmed this monitor, so the check is not asked again.
     */
    public boolean isPiracy(String mac) {
        try (Cursor cursor = db().query(TABLE, new String[]{"piracy"}, "mac = ?", new String[]{mac}, null, null, null)) {
            // moveToFirst is false when no row has this MAC, so an unknown battery reads as false;
            // only a stored value of exactly 1 reads as true.
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }

    public void markAsPiracy(String mac) {
        ContentValues values = new ContentValues();
        values.put("piracy", 1);
        db().update(TABLE, values, "mac = ?", new String[]{mac});
    }

    private List<BatteryInfo> query(String selection, String[] args, String limit) {
        List<BatteryInfo> list = new ArrayList<>();
        // A null MAC returns an empty list before any query runs, so queryByMac and the name
        // lookups give null for it instead of binding null.
        if (args != null && args[0] == null) {
            return list;
        }
        // Ordering by rowid, SQLite's implicit row number, keeps results in insertion order; a
        // null limit means no limit.
        try (Cursor cursor = db().query(TABLE, COLUMNS, selection, args, null, null, "rowid", limit)) {
            while (cursor.moveToNext()) {
                BatteryInfo info = new BatteryInfo();
                info.batteryMac = cursor.getString(0);
                info.batteryName = cursor.getString(1);
                info.bleName = cursor.getString(2);
                list.add(info);
            }
        }
        return list;
    }
}
