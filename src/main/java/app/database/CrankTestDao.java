/*
 * Saves crank test results as serialized blobs through Blobs and returns at most RECENT of a
 * battery's newest ones.
 */
package app.database;

import android.database.Cursor;

import com.dalsatro.live_monitor.mvp.module.CrankTestResultBean;

import java.util.ArrayList;
import java.util.List;

import storage.DatabaseHolder;

/**
 * Crank test results per battery, keyed by test time.
 */
public class CrankTestDao {
    /**
     * CrankFrag pages through this many results.
     */
    private static final int RECENT = 2;
    private static final CrankTestDao INSTANCE = new CrankTestDao();

    public static CrankTestDao getInstance() {
        return INSTANCE;
    }

    public void save(String mac, long testTime, CrankTestResultBean bean) {
        Blobs.saveResult("crank_test", mac, testTime, bean);
    }

    /**
     * @return this battery's latest results, newest first
     */
    public List<CrankTestResultBean> queryRecent(String mac) {
        List<CrankTestResultBean> list = new ArrayList<>();
        // With RECENT at 2 and testTime descending, results taken at 100, 300 and 200 come back as
        // 300, then 200.
        try (Cursor cursor = DatabaseHolder.getInstance().getDatabase().query("crank_test", new String[]{"data"},
                "mac = ?", new String[]{mac}, null, null, "testTime DESC", String.valueOf(RECENT))) {
            while (cursor.moveToNext()) {
                CrankTestResultBean bean = Blobs.read(cursor.getBlob(0));
                // A blob that fails to deserialize comes back null and is skipped, so the list can
                // hold fewer than RECENT results.
                if (bean != null) {
                    list.add(bean);
                }
            }
        }
        return list;
    }
}
