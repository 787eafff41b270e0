/*
 * Defines and migrates the SQLite schema for download tasks, per-thread download rows and
 * notification tasks at version 10. SQLiteOpenHelper calls onCreate for a new file and onUpgrade
 * or onDowngrade when the stored version differs. An upgrade keeps the DownloadTask rows by
 * renaming the table, recreating it and copying the old rows back with defaults for columns the
 * old version lacked; the other two tables are left as they were. Any SQL failure during an
 * upgrade, and every downgrade, drop all tables and recreate them empty.
 */
package com.zalmevik.hitv.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmevik.hitv.logging.HiLog;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "appstoredownload.db";

    /**
     * Holds the old DownloadTask rows during an upgrade; it is not dropped after the copy, and
     * upgradeProcessTables drops any leftover before the next rename.
     */
    final String tempTableName = "DownloadTask_temp";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which needs a branch whose copy column
     * list fits the new table.
     */
    public static final int DB_VERSION = 10;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    private Context mContext = null;

    private final String APPSTORE_TV = "com.zalmevik.store.tv";
    private final String APPSTORE_PHONE = "com.zalmevik.hiphone.appstore";
    private final String GAMECENTER_PHONE = "com.zalmevik.hiphone.gamecenter";

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // Forty-one columns; this definition must stay identical to the one in
            // upgradeProcessTables. With ON CONFLICT REPLACE, inserting an existing TASKID
            // replaces the old row instead of failing.
            db.execSQL("Create TABLE DownloadTask("
                    + "[TASKID] integer NOT NULL," + "[APPID] integer NOT NULL DEFAULT 0,"
                    + "[APPNAME] varchar(100)," + "[APPSIZE] integer,"
                    + "[APPVERSION] varchar(50) NOT NULL," + "[APKVERSION] varchar(50),"
                    + "[APPPACKNAME] varchar(128) NOT NULL," + "[APPICONURL] varchar(128),"
                    + "[ICONCACHEPATH] varchar(128)," + "[APPDOWNLOADURL] varchar(128),"
                    + "[DEVELOPER] varchar(100)," + "[SAVEPATH] varchar(128)," + "[FILENAME] varchar(100)," +
                    "[DOWNLOADSTATUS] integer DEFAULT 0," + "[INSTALLSTATUS] integer DEFAULT 0,"
                    + "[THREADSIZE] integer DEFAULT 1," + "[LOGINNAME] varchar(64),"
                    + "[SUBSCRIBERID] integer," + "[DOWNLOADSIZE] integer DEFAULT 0,"
                    + "[CREATEDATE] integer DEFAULT 0," + "[ENDDATE] integer,"
                    + "[DOWNLOADTYPE] integer DEFAULT 0," + "[STORETYPE] integer DEFAULT 0,"
                    + "[ERRORCODE] integer," + "[GENREINFO] TEXT," + "[SESSIONID] varchar(64),"
                    + "[NETWORKFLAG] INTEGER," + "[ISPATCHTASK] integer DEFAULT 0,"
                    + "[PATCHURL] varchar(128)," + "[PATCHSAVEPATH] varchar(128),"
                    + "[PATCHFILENAME] varchar(128)," + "[PATCHFILESIZE] integer,"
                    + "[PATCHMD5] varchar(50)," + "[SIGNMD5] varchar(50),"
                    + "[TARGETAPKPATCHVERSION] integer," + "[ISAPPOINTMENTTASK] integer DEFAULT 0,"
                    + "[APPOINTMENTNUMS] integer DEFAULT 0," + "[APPOINTMENTBEGINTIME] integer DEFAULT 0,"
                    + "[DESCRIPTION] varchar(50)," + "[APPOINTMENTURL] varchar(50),"
                    + "[EXTRAINFO] varchar(50)," + "Primary Key(TASKID) ON CONFLICT Replace)");

            // No two tasks may share both package name and session id; SQLite treats NULLs as
            // distinct here, so rows with a NULL SESSIONID never collide.
            db.execSQL("CREATE Unique INDEX [downloadTaskUniqueNew] On [DownloadTask]([APPPACKNAME] "
                    + ",[SESSIONID]); ");

            db.execSQL("Create TABLE DownloadingThread(" + "[THREADID] integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "[TASKID] integer NOT NULL," + "[STARTPOS] integer NOT NULL,"
                    + "[LENGTH] integer NOT NULL," + "[DOWNLOADSIZE] integer NOT NULL)");

            // Unlike DownloadTask, a duplicate TASKID here rolls back the whole enclosing
            // transaction.
            db.execSQL("Create TABLE NotifyTask(" + "[TASKID] integer NOT NULL,"
                    + "[APPID] integer NOT NULL DEFAULT 0," + "[APPNAME] varchar(100)," + "[APPSIZE] integer,"
                    + "[APPVERSION] varchar(50) NOT NULL," + "[APKVERSION] varchar(50),"
                    + "[APPPACKNAME] varchar(128)," + "[APPICONURL] varchar(128)," +
                    "[DEVELOPER] varchar(100)," + "[ACTIONTYPE] integer ,"
                    + "[LOGINNAME] varchar(64)," + "[SUBSCRIBERID] integer," + "[CREATEDATE] integer,"
                    + "Primary Key(TASKID) ON CONFLICT Rollback)");

        } catch (SQLException e) {
            // Errors are only printed; SQLiteOpenHelper still records version 10, so a missing
            // table is not created again on the next open.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            if (mContext != null) {
                mContext.getPackageName();
            }

            // Version 6 or below lacks the patch and appointment columns, 7 lacks only the
            // appointment columns, and 8 and 9 have them all, which decides how many old columns
            // each branch copies.
            if (oldVersion <= 6) {
                // This nests inside the transaction SQLiteOpenHelper opens around onUpgrade, so it
                // must be marked successful or the outer commit fails.
                db.beginTransaction();

                upgradeProcessTables(db);

                // The INSERT has no column list, so values map by position: 27 old columns plus 14
                // literals make 41, with 0 for numbers and flags and '' for text.
                db.execSQL("INSERT INTO DownloadTask"
                        + " SELECT TASKID,APPID,APPNAME,APPSIZE,APPVERSION,APKVERSION,APPPACKNAME,APPICONURL,"
                        + "ICONCACHEPATH,APPDOWNLOADURL,DEVELOPER,SAVEPATH,FILENAME,"
                        + "DOWNLOADSTATUS,INSTALLSTATUS,THREADSIZE,LOGINNAME,"
                        + "SUBSCRIBERID,DOWNLOADSIZE,CREATEDATE,ENDDATE,DOWNLOADTYPE,STORETYPE,"
                        + "ERRORCODE,GENREINFO,SESSIONID,NETWORKFLAG,0,'','','',0,'','',0,0,0,0,'','','' FROM "
                        + tempTableName);

                db.setTransactionSuccessful();
                db.endTransaction();
            } else if (oldVersion == 7) {
                db.beginTransaction();

                upgradeProcessTables(db);

                // 35 old columns plus six literals for the appointment columns give 41 values.
                db.execSQL("INSERT INTO DownloadTask"
                        + " SELECT TASKID,APPID,APPNAME,APPSIZE,APPVERSION,APKVERSION,APPPACKNAME,APPICONURL,"
                        + "ICONCACHEPATH,APPDOWNLOADURL,DEVELOPER,SAVEPATH,FILENAME,"
                        + "DOWNLOADSTATUS,INSTALLSTATUS,THREADSIZE,LOGINNAME,"
                        + "SUBSCRIBERID,DOWNLOADSIZE,CREATEDATE,ENDDATE,DOWNLOADTYPE,STORETYPE,"
                        + "ERRORCODE,GENREINFO,SESSIONID,NETWORKFLAG,ISPATCHTASK,"
                        + "PATCHURL,PATCHSAVEPATH,PATCHFILENAME,PATCHFILESIZE,"
                        + "PATCHMD5,SIGNMD5,TARGETAPKPATCHVERSION,0,0,0,'','','' FROM " + tempTableName);

                db.setTransactionSuccessful();
                db.endTransaction();
            } else if (oldVersion <= 9) {
                db.beginTransaction();

                upgradeProcessTables(db);

                db.execSQL("INSERT INTO DownloadTask"
                        + " SELECT TASKID,APPID,APPNAME,APPSIZE,APPVERSION,APKVERSION,APPPACKNAME,APPICONURL,"
                        + "ICONCACHEPATH,APPDOWNLOADURL,DEVELOPER,SAVEPATH,FILENAME,"
                        + "DOWNLOADSTATUS,INSTALLSTATUS,THREADSIZE,LOGINNAME,"
                        + "SUBSCRIBERID,DOWNLOADSIZE,CREATEDATE,ENDDATE,DOWNLOADTYPE,STORETYPE,"
                        + "ERRORCODE,GENREINFO,SESSIONID,NETWORKFLAG,ISPATCHTASK,"
                        + "PATCHURL,PATCHSAVEPATH,PATCHFILENAME,PATCHFILESIZE,"
                        + "PATCHMD5,SIGNMD5,TARGETAPKPATCHVERSION," + "ISAPPOINTMENTTASK,APPOINTMENTNUMS,"
                        + "APPOINTMENTBEGINTIME,DESCRIPTION," + "APPOINTMENTURL,EXTRAINFO" + " FROM " + tempTableName);

                db.setTransactionSuccessful();
                db.endTransaction();
            } else {
                initDatabase(db);
                onCreate(db);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            // This test covers every branch that opened its own transaction.
            if (oldVersion <= 9) {
                // Close the branch's own transaction first; it is marked successful so the outer
                // transaction still commits the rebuild below.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            // The fallback rebuild loses all download tasks, thread rows and notification tasks.
            initDatabase(db);
            onCreate(db);
        }

    }

    /**
     * Indexes are dropped first because SQLite keeps an index with a renamed table, so the CREATE
     * INDEX below would fail on a name still in use. A leftover temp table is dropped so the
     * RENAME does not hit an existing name.
     */
    private void upgradeProcessTables(SQLiteDatabase db) {
        db.execSQL("DROP INDEX IF EXISTS downloadTaskUnique");
        db.execSQL("DROP INDEX IF EXISTS downloadTaskUniqueNew");
        db.execSQL("DROP TABLE IF EXISTS " + tempTableName);

        db.execSQL("ALTER TABLE DownloadTask RENAME TO " + tempTableName);

        db.execSQL("Create TABLE DownloadTask("
                + "[TASKID] integer NOT NULL," + "[APPID] integer NOT NULL DEFAULT 0,"
                + "[APPNAME] varchar(100)," + "[APPSIZE] integer,"
                + "[APPVERSION] varchar(50) NOT NULL," + "[APKVERSION] varchar(50),"
                + "[APPPACKNAME] varchar(128) NOT NULL," + "[APPICONURL] varchar(128),"
                + "[ICONCACHEPATH] varchar(128)," + "[APPDOWNLOADURL] varchar(128),"
                + "[DEVELOPER] varchar(100)," + "[SAVEPATH] varchar(128)," + "[FILENAME] varchar(100),"
                + "[DOWNLOADSTATUS] integer DEFAULT 0," + "[INSTALLSTATUS] integer DEFAULT 0,"
                + "[THREADSIZE] integer DEFAULT 1," + "[LOGINNAME] varchar(64),"
                + "[SUBSCRIBERID] integer," + "[DOWNLOADSIZE] integer DEFAULT 0,"
                + "[CREATEDATE] integer DEFAULT 0," + "[ENDDATE] integer,"
                + "[DOWNLOADTYPE] integer DEFAULT 0," + "[STORETYPE] integer DEFAULT 0,"
                + "[ERRORCODE] integer," + "[GENREINFO] TEXT," + "[SESSIONID] varchar(64),"
                + "[NETWORKFLAG] INTEGER," + "[ISPATCHTASK] integer DEFAULT 0,"
                + "[PATCHURL] varchar(128)," + "[PATCHSAVEPATH] varchar(128),"
                + "[PATCHFILENAME] varchar(128)," + "[PATCHFILESIZE] integer,"
                + "[PATCHMD5] varchar(50)," + "[SIGNMD5] varchar(50),"
                + "[TARGETAPKPATCHVERSION] integer," + "[ISAPPOINTMENTTASK] integer DEFAULT 0,"
                + "[APPOINTMENTNUMS] integer DEFAULT 0," + "[APPOINTMENTBEGINTIME] integer DEFAULT 0,"
                + "[DESCRIPTION] varchar(50)," + "[APPOINTMENTURL] varchar(50),"
                + "[EXTRAINFO] varchar(50)," + "Primary Key(TASKID) ON CONFLICT Replace)");

        db.execSQL("CREATE Unique INDEX [downloadTaskUniqueNew] On [DownloadTask]([APPPACKNAME] "
                + ",[SESSIONID]); ");
    }

    /**
     * Exceptions are printed and skipped, so the caller's onCreate runs whether or not every drop
     * succeeded.
     */
    private void initDatabase(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS DownloadTask");
            db.execSQL("DROP TABLE IF EXISTS DownloadingThread");
            db.execSQL("DROP TABLE IF EXISTS NotifyTask");
            db.execSQL("DROP INDEX IF EXISTS downloadTaskUniqueNew");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default SQLiteOpenHelper downgrade throws, so this override lets an older build open the
     * file by wiping and recreating every table.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop all tables and recreate them
        HiLog.d("onDowngrade", "DataBaseAccess onDowngrade:" + oldVersion + " " + newVersion);
        try {
            db.execSQL("DROP TABLE IF EXISTS DownloadTask");
            db.execSQL("DROP TABLE IF EXISTS DownloadingThread");
            db.execSQL("DROP TABLE IF EXISTS NotifyTask");
            db.execSQL("DROP INDEX IF EXISTS downloadTaskUniqueNew");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(db);
    }

}
