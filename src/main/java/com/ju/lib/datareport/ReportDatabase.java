/*
 * Persists pending log entries in one SQLite table so they survive until they are posted. Every
 * public method is synchronized on the single shared instance, so readers and writers from
 * different threads run one at a time. Entries are written by insert and read back by key and type
 * through query, oldest first. They are removed either row by row with delete after posting, or in
 * bulk through the two filter methods.
 */
package com.ju.lib.datareport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 待上报日志的本地存储
 */
class ReportDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "report";

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ReportDatabase INSTANCE;

    static ReportDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ReportDatabase.class) {
                if (INSTANCE == null) {
                    // The application context is kept so the long-lived singleton does not hold on
                    // to an Activity.
                    INSTANCE = new ReportDatabase(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    private ReportDatabase(Context context) {
        super(context, "datareport.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id grows with each insert and is what delete matches on; time holds the seconds value
        // taken from ReportBean.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, report_key TEXT, "
                + "type INTEGER, event_code TEXT, data TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized long getCount(int type) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "type = ?", new String[]{String.valueOf(type)});
    }

    synchronized long getCount(String key, int type) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "report_key = ? AND type = ?",
                new String[]{key, String.valueOf(type)});
    }

    synchronized long insert(ReportBean bean) {
        ContentValues values = new ContentValues();
        values.put("report_key", bean.getKey());
        values.put("type", bean.getType());
        values.put("event_code", bean.getEventCode());
        values.put("data", bean.getData());
        values.put("time", bean.getTime());
        // SQLiteDatabase.insert returns -1 when the row can't be written, and that value is then
        // stored on the bean as its id.
        long id = getWritableDatabase().insert(TABLE, null, values);
        bean.setId(id);
        return id;
    }

    /**
     * 删除事件码不在 tags 中的日志
     */
    synchronized int filter(Collection<String> tags) {
        // Rows with a null event code are removed too, and the match covers every key and type.
        // For tags a and b the clause becomes event_code IS NULL OR event_code NOT IN (?,?), with
        // the tags bound in order.
        StringBuilder where = new StringBuilder("event_code IS NULL OR event_code NOT IN (");
        String[] args = tags.toArray(new String[0]);
        for (int i = 0; i < args.length; i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        where.append(")");
        return getWritableDatabase().delete(TABLE, where.toString(), args);
    }

    /**
     * 删除某类型的全部日志
     */
    synchronized int filter(String key, int type) {
        return getWritableDatabase().delete(TABLE, "report_key = ? AND type = ?", new String[]{key, String.valueOf(type)});
    }

    synchronized int delete(List<ReportBean> beans) {
        if (beans == null) {
            return 0;
        }
        int count = 0;
        SQLiteDatabase db = getWritableDatabase();
        for (ReportBean bean : beans) {
            // One delete per bean, matched by id; the total counts only rows that still existed.
            count += db.delete(TABLE, "_id = ?", new String[]{String.valueOf(bean.getId())});
        }
        return count;
    }

    /**
     * 按时间顺序取最多 limit 条
     */
    synchronized List<ReportBean> query(String key, int type, int limit) {
        // Zero or negative limits are rejected before any query runs; the two-argument overload is
        // the way to read every row.
        if (limit <= 0) {
            throw new IllegalArgumentException("limit: " + limit);
        }
        return query("report_key = ? AND type = ?", new String[]{key, String.valueOf(type)}, String.valueOf(limit));
    }

    synchronized List<ReportBean> query(String key, int type) {
        return query("report_key = ? AND type = ?", new String[]{key, String.valueOf(type)}, null);
    }

    /**
     * 有某类型日志的 key
     */
    synchronized List<String> getKeys(int type) {
        List<String> keys = new ArrayList<>();
        // distinct is true, so each key appears once however many rows of the type it has.
        try (Cursor cursor = getReadableDatabase().query(true, TABLE, new String[]{"report_key"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, null, null)) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        }
        return keys;
    }

    private List<ReportBean> query(String where, String[] args, String limit) {
        List<ReportBean> beans = new ArrayList<>();
        // Ordered by time and then by _id, so entries created in the same second come back in
        // insert order; a null limit returns all rows.
        try (Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"_id", "report_key", "type", "event_code", "data", "time"},
                where, args, null, null, "time ASC, _id ASC", limit)) {
            while (cursor.moveToNext()) {
                beans.add(new ReportBean(cursor.getLong(0), cursor.getString(1), cursor.getInt(2),
                        cursor.getString(3), cursor.getString(4), cursor.getLong(5)));
            }
        }
        return beans;
    }
}
