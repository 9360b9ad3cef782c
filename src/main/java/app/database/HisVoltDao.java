/*
 * Writes a battery's daily voltage summaries in one transaction and reads them back for a time
 * range as day of month to abnormal flag. Each day is inserted if new, then its exception flag is
 * raised to the larger of the old and new values, so saving history again never clears an abnormal
 * day. Reads filter on the time column stored next to each day key.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseBooleanArray;

import com.dalsatro.live_monitor.mvp.module.HisVoltInfo;

import java.util.Calendar;
import java.util.Map;

import storage.DatabaseHolder;

/**
 * One row per battery and day of voltage history, marking whether any voltage of that day was out
 * of range. BMCalendar colours its days from it.
 */
public class HisVoltDao {
    private static final HisVoltDao INSTANCE = new HisVoltDao();

    public static HisVoltDao getInstance() {
        return INSTANCE;
    }

    /**
     * @param days day (yyyy-MM-dd) to that day's summary. A day already stored stays abnormal once
     *             it was.
     */
    public void saveAll(String mac, Map<String, HisVoltInfo> days) {
        SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
        // One transaction makes the whole map land together or not at all.
        db.beginTransaction();
        try {
            for (Map.Entry<String, HisVoltInfo> day : days.entrySet()) {
                Object[] row = {mac, day.getKey(), day.getValue().time, day.getValue().exception};
                db.execSQL("INSERT OR IGNORE INTO his_volt_day (mac, day, time, exception) VALUES (?, ?, ?, ?)", row);
                // MAX keeps the larger flag: stored 1 and new 0 stays 1, stored 0 and new 1
                // becomes 1; on a row just inserted it writes the same value again.
                db.execSQL("UPDATE his_volt_day SET exception = MAX(exception, ?) WHERE mac = ? AND day = ?",
                        new Object[]{day.getValue().exception, mac, day.getKey()});
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; an exception
            // from any statement rolls every row back.
            db.endTransaction();
        }
    }

    /**
     * @return for each day of month with history between startTime (inclusive) and endTime
     * (exclusive), whether it was abnormal
     */
    public SparseBooleanArray queryExceptionDays(String mac, long startTime, long endTime) {
        SparseBooleanArray days = new SparseBooleanArray();
        Calendar calendar = Calendar.getInstance();
        try (Cursor cursor = DatabaseHolder.getInstance().getDatabase().rawQuery(
                "SELECT time, exception FROM his_volt_day WHERE mac = ? AND time >= ? AND time < ?",
                new String[]{mac, String.valueOf(startTime), String.valueOf(endTime)})) {
            while (cursor.moveToNext()) {
                calendar.setTimeInMillis(cursor.getLong(0));
                // Only a flag of exactly 1 counts as abnormal; the day of month comes from the
                // default time zone of Calendar.getInstance.
                days.put(calendar.get(Calendar.DAY_OF_MONTH), cursor.getInt(1) == 1);
            }
        }
        return days;
    }
}
