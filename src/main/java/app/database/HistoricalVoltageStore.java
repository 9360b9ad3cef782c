/*
 * Stores and reads historical voltage entries in the SQLite table new_his_volt_table. Each row is
 * keyed by a device mac and holds one HistoricalVoltage as a Java-serialized blob, next to its
 * time as a yyyy-MM-dd string (strTime) and as a raw long (longTime). saveVoltages writes these
 * derived columns, and the readers depend on them: getVoltagesByMacAndTime matches strTime
 * exactly, while getLatestVoltage and getLatestTime sort by longTime newest first. One shared
 * instance is reached through getInstance, and each method fetches the database from
 * DatabaseHolder on every call rather than holding it.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dalsatro.live_monitor.mvp.module.HistoricalVoltage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import storage.DatabaseHolder;

public class HistoricalVoltageStore extends Observable {
    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first touched, that is on the first getInstance call,
         * and the JVM's class initialisation runs this only once.
         */
        private static HistoricalVoltageStore INSTANCE = new HistoricalVoltageStore();

        static HistoricalVoltageStore getInstance() {
            return INSTANCE;
        }
    }

    public static HistoricalVoltageStore getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 查询指定结束时间的所有历史电压数据
     *
     * @param endDate 结束时间
     * @param mac     mac
     */
    public List<HistoricalVoltage> getVoltagesByMacAndTime(String endDate, String mac) {
        // Null arguments give null, while a query with no matching rows gives an empty list, so
        // callers must handle both outcomes.
        if (endDate == null) {
            return null;
        }
        if (mac == null) {
            return null;
        }
        SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
        String[] columns = new String[]{"data", "strTime"};
        String selection = "mac = ? and strTime = ?";
        // endDate is compared by string equality with strTime, so it must use the same yyyy-MM-dd
        // form that saveVoltages writes; any other form matches nothing.
        String[] selectionArgs = new String[]{mac, endDate};
        Cursor cursor = db.query("new_his_volt_table", columns, selection, selectionArgs, null, null, null);
        List<HistoricalVoltage> ret = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                // A blob that fails to deserialize is logged and skipped, so the returned list can
                // be shorter than the number of matching rows.
                try {
                    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    HistoricalVoltage v = (HistoricalVoltage) objectInputStream.readObject();
                    ret.add(v);
                    objectInputStream.close();
                    byteArrayInputStream.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * 获取数据库中对应mac的最新设备历史电压数据
     *
     * @param mac mac
     */
    public HistoricalVoltage getLatestVoltage(String mac) {
        if (mac == null) {
            return null;
        }
        SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
        String[] columns = {"data"};
        String selection = "mac = ?";
        String[] selectionArgs = new String[]{mac};
        String sortOrder = "longTime DESC";
        // Sorting by longTime descending puts the newest entry first, so only the first row is
        // read.
        Cursor cursor = db.query("new_his_volt_table", columns, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null && cursor.moveToFirst()) {
            byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            ObjectInputStream objectInputStream;
            HistoricalVoltage v = null;
            try {
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                v = (HistoricalVoltage) objectInputStream.readObject();
                objectInputStream.close();
                byteArrayInputStream.close();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
            cursor.close();
            return v;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * 查询指定mac中的最后一次充放电时间
     *
     * @param mac mac
     */
    public long getLatestTime(String mac) {
        // -1 is returned when mac is null, when no row matches, or when no type 0x02 entry is
        // reached before the scan stops.
        long time = -1L;
        if (mac == null) {
            return time;
        }
        SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
        String[] columns = {"data"};
        String selection = "mac = ?";
        String[] selectionArgs = new String[]{mac};
        String sortOrder = "longTime DESC";
        // Rows arrive newest first, so the first type 0x02 entry found is the most recent one, and
        // rows after it in this order are not examined.
        Cursor cursor = db.query("new_his_volt_table", columns, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                ObjectInputStream objectInputStream;
                try {
                    objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    HistoricalVoltage v = (HistoricalVoltage) objectInputStream.readObject();
                    // type 0x03 stops the search without taking its time
                    if (v.type == 0x03) {
                        break;
                    }
                    if (v.type == 0x02) {
                        time = v.time;
                        break;
                    }
                    objectInputStream.close();
                    byteArrayInputStream.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return time;
    }

    /**
     * 保存历史电压数据到数据库
     *
     * @param mac mac
     * @param his 历史电压数据
     */
    public void saveVoltages(final String mac, final List<HistoricalVoltage> his) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (his == null) {
            return;
        }
        if (his.size() == 0) {
            return;
        }
        ObjectOutputStream objectOutputStream;
        ByteArrayOutputStream byteArrayOutputStream;
        // The cast assumes the default DateFormat is a SimpleDateFormat so that its pattern can be
        // replaced. The yyyy-MM-dd pattern drops the time of day, so all entries from one local
        // day share a strTime.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
        formatter.applyPattern("yyyy-MM-dd");
        boolean success = true;
        SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
        // The whole batch goes into one transaction. It is committed only when every replace
        // succeeds, and endTransaction in the finally block rolls it back after a failed replace
        // or any exception.
        db.beginTransaction();
        try {
            int i = 0;
            while (i < his.size()) {
                byteArrayOutputStream = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(his.get(i));
                objectOutputStream.flush();
                byte[] data = byteArrayOutputStream.toByteArray();
                objectOutputStream.close();
                byteArrayOutputStream.close();
                ContentValues values = new ContentValues();
                values.put("mac", mac);
                // format receives the long time as a Number, which DateFormat treats as
                // milliseconds since the epoch in the default time zone.
                values.put("strTime", formatter.format(his.get(i).time));
                values.put("longTime", his.get(i).time);
                values.put("data", data);
                // replace returns -1 on error, which ends the loop and leaves the transaction
                // unmarked, so none of the batch is kept.
                long rc = db.replace("new_his_volt_table", null, values);
                if (rc < 0) {
                    success = false;
                    break;
                }
                i++;
            }
            if (success) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
