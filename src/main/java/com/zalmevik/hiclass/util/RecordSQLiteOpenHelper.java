/*
 * Opens a named SQLite database at version 1, with one table, records, holding an auto-increment
 * id and a name declared as varchar(200). onCreate runs only when the database file is first
 * created. onUpgrade is empty, so raising mVersion leaves the existing table as it is.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

    private static Integer mVersion = 1;

    public RecordSQLiteOpenHelper(Context context, String name) {
        super(context, name, null, mVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table records(id integer primary key autoincrement,name varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
