// Stand-in for ActiveAndroid's Cache (the library is not served): holds the database helper that
// initialize() opened; tables are created from the model annotations on first use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class Cache {

    static final String DATABASE_NAME = "Application.db";

    private static SQLiteOpenHelper sHelper;
    /** Tables created in the open database, so CREATE runs once per table. */
    private static final Set<String> sCreated = new HashSet<>();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        sCreated.clear();
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The writable database with the model's table in place. */
    public static synchronized SQLiteDatabase openDatabase(TableInfo info) {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (sCreated.add(info.getTableName())) {
            db.execSQL(info.createSql());
        }
        return db;
    }
}
