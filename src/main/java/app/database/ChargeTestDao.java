/*
 * Saves each charge test as a serialized blob through Blobs and reads back only a battery's newest
 * one.
 */
package app.database;

import android.database.Cursor;

import com.dalsatro.live_monitor.mvp.module.ChargeTestResultBean;

import storage.DatabaseHolder;

/**
 * Charge test results per battery, keyed by test time.
 */
public class ChargeTestDao {
    private static final ChargeTestDao INSTANCE = new ChargeTestDao();

    public static ChargeTestDao getInstance() {
        return INSTANCE;
    }

    public void save(String mac, long testTime, ChargeTestResultBean bean) {
        Blobs.saveResult("charge_test", mac, testTime, bean);
    }

    /**
     * @return the newest result of this battery, or null when it has none
     */
    public ChargeTestResultBean queryLatest(String mac) {
        try (Cursor cursor = DatabaseHolder.getInstance().getDatabase().query("charge_test", new String[]{"data"},
                "mac = ?", new String[]{mac}, null, null, "testTime DESC", "1")) {
            // Sorting by testTime descending with limit 1 puts the newest row first; Blobs.read
            // also returns null when that blob cannot be deserialized.
            return cursor.moveToFirst() ? Blobs.read(cursor.getBlob(0)) : null;
        }
    }
}
