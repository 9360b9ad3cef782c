/*
 * Lazily created SQLiteOpenHelper singleton for the app database; getInstance and release both
 * lock on the class, so only one helper exists at a time. onCreate builds seven tables at version
 * 1, most of them keyed by MAC together with a time or a day.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import core.ContextRegistry;

/**
 * Opens the app's SQLite database once, on first use, with the Context that ContextRegistry holds.
 * The unique keys make the stores' replace calls overwrite a row instead of adding a duplicate.
 */
public class DatabaseHolder extends SQLiteOpenHelper {
    private static final String NAME = "live_monitor.db";
    private static final int VERSION = 1;
    private static DatabaseHolder instance;

    private DatabaseHolder(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Synchronized, so two threads hitting first use cannot create two helpers; ContextRegistry
     * throws if it has not been initialised yet.
     */
    public static synchronized DatabaseHolder getInstance() {
        if (instance == null) {
            instance = new DatabaseHolder(ContextRegistry.getInstance().getContext());
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        // getWritableDatabase opens the file, creating it and running onCreate the first time it
        // is called.
        return getWritableDatabase();
    }

    /**
     * Closes the database; the next getInstance opens it again.
     */
    public void release() {
        // Takes the same class lock as the static synchronized getInstance, so a release cannot
        // interleave with creating a new helper.
        synchronized (DatabaseHolder.class) {
            close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE new_his_volt_table (mac TEXT NOT NULL, strTime TEXT NOT NULL, longTime INTEGER NOT NULL, data BLOB, UNIQUE (mac, longTime))");
        // One row per monitor, because the MAC is the primary key.
        db.execSQL("CREATE TABLE real_time_table (mac TEXT PRIMARY KEY, data BLOB)");
        db.execSQL("CREATE TABLE new_record_table (mac TEXT NOT NULL, startTime TEXT NOT NULL, longTime INTEGER NOT NULL, data BLOB, UNIQUE (mac, longTime))");
        // COLLATE NOCASE treats MACs that differ only in letter case as the same key; piracy
        // defaults to 0.
        db.execSQL("CREATE TABLE battery_info (mac TEXT PRIMARY KEY COLLATE NOCASE, name TEXT, ble_name TEXT, piracy INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE charge_test (mac TEXT NOT NULL, testTime INTEGER NOT NULL, data BLOB, UNIQUE (mac, testTime))");
        db.execSQL("CREATE TABLE crank_test (mac TEXT NOT NULL, testTime INTEGER NOT NULL, data BLOB, UNIQUE (mac, testTime))");
        // At most one row per monitor and day.
        db.execSQL("CREATE TABLE his_volt_day (mac TEXT NOT NULL, day TEXT NOT NULL, time INTEGER NOT NULL, exception INTEGER NOT NULL, UNIQUE (mac, day))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only schema so far
    }
}
