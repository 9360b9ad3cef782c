/*
 * Serializes a value to bytes with Java object streams and back, and stores those bytes as the
 * data column of a (mac, testTime) row for the result DAOs. Writing throws IllegalStateException
 * on failure, while reading an unreadable blob only logs it and returns null, so callers have to
 * handle null.
 */
package app.database;

import android.content.ContentValues;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import storage.DatabaseHolder;

/**
 * Java serialization of the test results the DAOs keep as blobs, as the stores beside them do.
 */
final class Blobs {
    private Blobs() {
    }

    /**
     * Keeps a test result of a battery in the table, replacing one of the same time.
     */
    static void saveResult(String table, String mac, long testTime, Serializable result) {
        ContentValues values = new ContentValues();
        values.put("mac", mac);
        values.put("testTime", testTime);
        values.put("data", write(result));
        // replace is SQLite's INSERT OR REPLACE, so a row clashing on a unique key is swapped for
        // this one rather than rejected.
        DatabaseHolder.getInstance().getDatabase().replace(table, null, values);
    }

    static byte[] write(Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    static <T> T read(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
