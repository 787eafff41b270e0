/*
 * Opens the appinfos SQLite database, which holds one table of push message ids with a time
 * column. The table is rebuilt empty whenever the stored schema version differs from this one.
 */
package com.zalmevik.service.push.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    private static String TAG = "SQLiteHelper";

    private final static String DATABASENAME = "appinfos";

    SQLiteHelper(Context c) {
        super(c, DATABASENAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key replaces on conflict, so inserting an existing msgid overwrites its row
        // instead of failing.
        String msgTable = "Create TABLE himsgpushids("
                + "[msgid] integer NOT NULL DEFAULT 0," + "[time] integer NOT NULL DEFAULT 0,"
                + "Primary Key(msgid) ON CONFLICT Replace" + ")";

        try {
            db.execSQL(msgTable);
            Log.d(TAG, "create table");
        } catch (SQLException e) {
            Log.e(TAG, "create table SQLException", e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading or downgrading drops every stored row.
        db.execSQL("DROP TABLE IF EXISTS himsgpushids");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS himsgpushids");
        onCreate(db);
    }

}
