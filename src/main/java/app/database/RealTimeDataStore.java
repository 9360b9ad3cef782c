/*
 * Keeps a real-time snapshot per device in the SQLite table real_time_table, storing a
 * RealTimeBean as a Java-serialized blob beside its mac. saveRealTimeBean serializes the bean and
 * writes it with replace, and getRealTimeBean reads the first row for the mac back into an object.
 * Both methods use the database from DatabaseHolder and are reached through one shared instance
 * returned by getInstance.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dalsatro.live_monitor.mvp.module.RealTimeBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import storage.DatabaseHolder;

public class RealTimeDataStore {
    private static class SingletonHolder {
        private static RealTimeDataStore INSTANCE = new RealTimeDataStore();

        static RealTimeDataStore getInstance() {
            return INSTANCE;
        }
    }

    public static RealTimeDataStore getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 根据mac查询数据库中的RealTimeBean数据
     *
     * @param mac mac
     * @return mac对应的RealTimeBean数据
     */
    public RealTimeBean getRealTimeBean(String mac) {
        // An empty or null mac, no matching row, or a blob that fails to deserialize all yield
        // null.
        if (TextUtils.isEmpty(mac)) {
            return null;
        }

        SQLiteDatabase db = DatabaseHolder.getInstance().getDatabase();
        String[] columns = {"data"};
        String selection = "mac =?";
        String[] selectionArgs = {mac};
        Cursor cursor = db.query("real_time_table", columns, selection, selectionArgs, null, null, null);
        RealTimeBean r = null;
        if (cursor != null) {
            // Only the first matching row is read; any further rows for the same mac are ignored.
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                ObjectInputStream objectInputStream;
                try {
                    objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    r = (RealTimeBean) objectInputStream.readObject();
                    objectInputStream.close();
                    byteArrayInputStream.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return r;
    }

    /**
     * 根据mac保存RealTimeBean数据
     *
     * @param mac mac
     * @param r   r
     */
    public void saveRealTimeBean(String mac, RealTimeBean r) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (r == null) {
            return;
        }
        // Serialization errors are caught here and logged, and the method then returns without
        // writing anything.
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
            values.put("data", data);
            // Whether this row replaces an earlier one for the same mac depends on the table's
            // constraints, because replace only replaces on a conflict; otherwise it inserts.
            DatabaseHolder.getInstance().getDatabase().replace("real_time_table", null, values);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
