/*
 * Stores and queries device history records in the SQLite table new_record_table. Each row holds
 * the mac, the record's start time as a yyyy-MM-dd string (startTime) and as a raw long
 * (longTime), and the RecordBean itself as a Java-serialized blob. saveRecords and saveRecord
 * derive these columns from RecordBean.startTime inside a transaction. getRecordsByStartTime
 * matches the day string, getRecordsPage pages through rows newest first by longTime, and
 * getRecordDays reads only the day strings of one month. One shared instance is reached through
 * getInstance, and every call fetches the database from DatabaseHolder.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dalsatro.live_monitor.mvp.module.RecordBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import storage.DatabaseHolder;

public class RecordStore extends Observable {
    private static class SingletonHolder {
        private static RecordStore INSTANCE = new RecordStore();

        static RecordStore getInstance() {
            return INSTANCE;
        }
    }

    public static RecordStore getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 查询指定开始时间的所有历史记录
     *
     * @param mac       mac
     * @param startDate 开始时间
     */
    public List<RecordBean> getRecordsByStartTime(String mac, String startDate) {
        // Null arguments give null, while no matching rows give an empty list.
        if (mac == null) {
            return null;
        }
        if (startDate == null) {
            return null;
        }
        SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
        String[] columns = new String[]{"data"};
        // startDate must be in the yyyy-MM-dd form the save methods write, because startTime is
        // compared by exact string equality; rows of that day come back newest first.
        String selection = "mac = ? and startTime = ?";
        String[] selectionArgs = new String[]{mac, startDate};
        String sortOrder = "longTime DESC";
        Cursor cursor = db.query("new_record_table", columns, selection, selectionArgs, null, null, sortOrder);
        List<RecordBean> ret = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                // A row whose blob fails to deserialize is logged and left out of the result.
                try {
                    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    RecordBean r = (RecordBean) objectInputStream.readObject();
                    ret.add(r);
                    objectInputStream.close();
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * 根据页数返回指定页的历史记录
     *
     * @param mac  mac
     * @param page 页数
     */
    public List<RecordBean> getRecordsPage(String mac, int page) {

        if (mac == null) {
            return null;
        }
        SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
        String[] columns = new String[]{"data"};
        String selection = "mac = ?";
        String[] selectionArgs = new String[]{mac};
        String sortOrder = "longTime DESC";
        // SQLite reads "a,b" as an offset of a rows and a count of b, so page is the number of
        // newest rows skipped. For example, page 0 returns the 20 newest rows, and page 3 skips
        // three rows and returns the next 20.
        String limits = String.format(Locale.ENGLISH, "%d,20", page);
        Cursor cursor = db.query("new_record_table", columns, selection, selectionArgs, null, null, sortOrder, limits);
        List<RecordBean> ret = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    RecordBean r = (RecordBean) objectInputStream.readObject();
                    ret.add(r);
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
     * 根据月份查询该月有历史记录的天
     *
     * @param month 月份
     * @param mac   mac
     */
    public List<Integer> getRecordDays(String month, String mac) {
        // Empty or null arguments give null rather than an empty list.
        if (TextUtils.isEmpty(month)) {
            return null;
        }
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
        String table = "new_record_table";
        String[] columns = new String[]{"startTime"};
        String selection = "startTime between ? and ? and mac = ?";
        // month is expected in yyyy-MM form. The bounds are compared as text, so "-01" to "-31"
        // covers every yyyy-MM-dd string of that month, including in shorter months.
        String[] selectionArgs = new String[]{month + "-01", month + "-31", mac};
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
        List<Integer> ret = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String date = cursor.getString(cursor.getColumnIndex("startTime"));
                // Characters 8 and 9 of yyyy-MM-dd are the day, so a startTime ending in -07 adds
                // 7. Several records on one day add that day more than once.
                String day = date.substring(8, 10);
                ret.add(Integer.valueOf(day));
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * 保存历史记录到数据库
     *
     * @param mac mac
     * @param his 历史记录
     */
    public void saveRecords(final String mac, final List<RecordBean> his) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (his == null) {
            return;
        }
        if (his.size() == 0) {
            return;
        }
        // The cast assumes the default DateFormat is a SimpleDateFormat. The pattern keeps only
        // the day, which the day-based queries above depend on.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
        formatter.applyPattern("yyyy-MM-dd");
        String table = "new_record_table";
        boolean success = true;
        SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
        // All records share one transaction, which is marked successful only if every replace
        // succeeds. Otherwise endTransaction in the finally block discards the whole batch.
        db.beginTransaction();
        try {
            for (RecordBean r : his) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(r);
                objectOutputStream.flush();
                byte[] data = byteArrayOutputStream.toByteArray();
                objectOutputStream.close();
                byteArrayOutputStream.close();
                ContentValues values = new ContentValues();
                values.put("mac", mac);
                // startTime is passed as a Number, which DateFormat formats as epoch milliseconds
                // in the default time zone.
                values.put("startTime", formatter.format(r.startTime));
                values.put("longTime", r.startTime);
                values.put("data", data);
                // replace returns -1 on error, which stops the loop and leaves the transaction
                // unmarked.
                long rc = db.replace(table, null, values);
                if (rc < 0) {
                    success = false;
                    break;
                }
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

    /**
     * 保存一条历史记录到数据库
     *
     * @param mac mac
     * @param r   历史记录
     */
    public void saveRecord(String mac, RecordBean r) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (r == null) {
            return;
        }
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
        formatter.applyPattern("yyyy-MM-dd");
        boolean success = true;
        SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
        // Even a single row runs in a transaction, so a failed replace or a serialization
        // exception leaves nothing written.
        db.beginTransaction();
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(r);
            objectOutputStream.flush();
            byte[] data = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            byteArrayOutputStream.close();
            ContentValues values = new ContentValues();
            values.put("mac", mac);
            values.put("startTime", formatter.format(r.startTime));
            values.put("longTime", r.startTime);
            values.put("data", data);
            long rc = db.replace("new_record_table", null, values);
            if (rc < 0) {
                success = false;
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
