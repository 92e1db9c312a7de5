/*
 * Keeps string settings in a one-table SQLite database. Each read and write opens the database
 * through the helper and closes it when done, so no connection is held between calls. The helper
 * creates the key_value table the first time the file is opened.
 */
package com.telrovio.mylibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stored settings in a small SQLite key/value table. A stored value overrides the default given
 * by the caller.
 */
public class Tools {
    private final KeyValueDb db;

    public Tools(Context context) {
        db = new KeyValueDb(context);
    }

    public String getDbKeyValue(String key, String defaultValue) {
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT value FROM key_value WHERE key = ?", new String[]{key});
        try {
            // Only a missing row falls back to the default; a row written with a null value
            // returns null here.
            return cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
        } finally {
            cursor.close();
            db.close();
        }
    }

    public void setDbKeyValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // key is the primary key, so CONFLICT_REPLACE turns a second write of the same key into an
        // overwrite instead of a constraint error.
        db.getWritableDatabase().insertWithOnConflict("key_value", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    private static class KeyValueDb extends SQLiteOpenHelper {
        KeyValueDb(Context context) {
            super(context, "settings.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE key_value (key TEXT PRIMARY KEY, value TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
