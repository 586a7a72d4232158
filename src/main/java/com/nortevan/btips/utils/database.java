/*
 * Keeps the ids of paid tips in one SQLite table whose primary key is the id, so checkPaid is a
 * keyed lookup and addValue an insert that ignores repeats.
 */
package com.nortevan.btips.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The paid tips this device has opened, by their id.
 */
public class database extends SQLiteOpenHelper {

    public database(Context context) {
        super(context, "paid.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE paid (id TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean checkPaid(String id) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM paid WHERE id = ?", new String[]{id})) {
            // moveToFirst is true only when a matching row exists, so the answer is simply whether
            // the id was ever added.
            return cursor.moveToFirst();
        }
    }

    public void addValue(String id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        // CONFLICT_IGNORE turns a second add of the same id into a no-op instead of a primary-key
        // failure.
        getWritableDatabase().insertWithOnConflict("paid", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
