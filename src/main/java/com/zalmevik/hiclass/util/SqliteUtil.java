/*
 * Stores and searches name strings in a records table through a static RecordSQLiteOpenHelper.
 * initSqlite must run before any other method, because each one uses mHelper. Each write opens the
 * writable database, runs one statement and closes it. Reads close only their cursor, and they
 * return an empty list or false if a RuntimeException occurs.
 */
package com.zalmevik.hiclass.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SqliteUtil {
    private static RecordSQLiteOpenHelper mHelper;
    private static SQLiteDatabase mDb;

    public static void initSqlite(Context context, String dbName) {
        mHelper = new RecordSQLiteOpenHelper(context, dbName);
    }

    public static void insertData(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        mDb = mHelper.getWritableDatabase();
        mDb.insert("records", "name", values);
        mDb.close();
    }

    public static List<String> queryData(String highKey) {
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        try {
            // Matches names that contain highKey anywhere, highest id first; any % or _ inside
            // highKey acts as a LIKE wildcard.
            cursor = mHelper.getReadableDatabase().rawQuery("select id as _id,name from records where name like ? order by id desc ", new String[]{"%" + highKey + "%"});
            list = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                list.add(name);
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public static boolean hasData(String tempName) {
        Cursor cursor = null;
        boolean hasData = false;
        try {
            cursor = mHelper.getReadableDatabase().rawQuery("select id as _id,name from records where name =?", new String[]{tempName});
            // moveToNext is true only if at least one row's name equals tempName exactly.
            hasData = cursor.moveToNext();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasData;
    }

    public static void deleteData(String data) {
        mDb = mHelper.getWritableDatabase();
        // Removes every row whose name equals data exactly; the overload without an argument
        // empties the whole table.
        mDb.execSQL("delete from records where name =?", new Object[]{data});
        mDb.close();
    }

    public static void deleteData() {
        mDb = mHelper.getWritableDatabase();
        mDb.execSQL("delete from records");
        mDb.close();
    }
}
