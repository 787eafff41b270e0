/*
 * Remembers which push message sequence numbers have been seen, in an SQLite table, so repeats can
 * be detected. isDuplicateMsg looks up the number. When it is new, it inserts it with the current
 * time and then purges rows older than a fixed offset before now. All of these steps run inside
 * the synchronized isDuplicateMsg, so a lookup and its insert cannot interleave with another call
 * on the single instance.
 */
package com.zalmevik.service.push.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalmevik.service.push.bean.MessageInfo;

public class LockDatabse {

	private static LockDatabse instance;
	private static SQLiteHelper sqliteHelper;
	private boolean isDelete = false;

	/**
	 * Only the application context goes to the helper, so the caller's Context is not held.
	 */
	private LockDatabse(Context context) {
		sqliteHelper = new SQLiteHelper(context.getApplicationContext());
	}

	private static final String TAG = "LockDatabse";
	public static final String TABLE_NAME_MSGIDS = "himsgpushids";

	public static final String CHANNEL_COLUMN_MSGID = "msgid";
	public static final String CHANNEL_COLUMN_TIME = "time";

	/**
	 * ON CONFLICT Replace on msgid makes a repeat insert overwrite the row, which refreshes its
	 * time.
	 */
	public static final String CREATE_TABLE_CHANNEL = "Create TABLE himsgpushids("
			+ "["
			+ CHANNEL_COLUMN_MSGID
			+ "] integer NOT NULL DEFAULT 0,"
			+ "["
			+ CHANNEL_COLUMN_TIME
			+ "] integer NOT NULL DEFAULT 0,"
			+ "Primary Key(msgid) ON CONFLICT Replace)";

	public static LockDatabse getInstance(Context context) {
		if (instance == null) {
			instance = new LockDatabse(context);
		}
		return instance;
	}
	
	/**
	 * Failures are only printed, so a message whose insert fails will not be recognised as a
	 * repeat later.
	 */
	private void insertMsgid(MessageInfo msg){
		SQLiteDatabase sqliteDb = null;
		try {
			sqliteDb = sqliteHelper.getWritableDatabase();
			sqliteDb.beginTransaction();
			long currentTime = System.currentTimeMillis();
			long msgSeq = msg.getMsgSeq();
			ContentValues values = new ContentValues();
			values.put(CHANNEL_COLUMN_TIME, currentTime);
			values.put(CHANNEL_COLUMN_MSGID,msgSeq);
			sqliteDb.replace(TABLE_NAME_MSGIDS, null, values);
			Log.d(TAG, "insertMsgid msgSeq :"+msgSeq + " time:"+currentTime);
			sqliteDb.setTransactionSuccessful();
			sqliteDb.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(sqliteDb != null) sqliteDb.close();
		}
		deleteMsgids();
	}
	
	private void deleteMsgids(){
		if(isDelete){
			Log.d(TAG, "deleteMsgids have Delete true");
			return;
		}
		// The flag is set before the purge and never cleared, so old rows are purged at most once
		// per instance, on the first new message.
		isDelete = true;
		SQLiteDatabase sqliteDb = null;
		try {
			sqliteDb = sqliteHelper.getWritableDatabase();
			sqliteDb.beginTransaction();
			long currentTime = System.currentTimeMillis();
			// Rows stamped before currentTime minus this offset are deleted.
			long offTime = currentTime-889032704;
			int msgSeq = sqliteDb.delete(TABLE_NAME_MSGIDS, 
					CHANNEL_COLUMN_TIME+" < ? ", new String[]{String.valueOf(offTime)});
			Log.d(TAG, "deleteMsgids msgSeq :"+msgSeq + " offtime:"+offTime + " current:"+currentTime);
			sqliteDb.setTransactionSuccessful();
			sqliteDb.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(sqliteDb != null) sqliteDb.close();
		}
	}

	public synchronized boolean isDuplicateMsg(MessageInfo msg){
		long msgSeq = msg.getMsgSeq();
		Log.d(TAG, "isDuplicateMsg begin:"+msgSeq +" message:"+msg);
		boolean isDuplicate = false;
		SQLiteDatabase sqliteDb = null;
		Cursor cursor = null;
		try {
			sqliteDb = sqliteHelper.getReadableDatabase();
			if(sqliteDb != null && sqliteDb.isOpen()){
				cursor = sqliteDb.query(TABLE_NAME_MSGIDS, null, CHANNEL_COLUMN_MSGID+" = ? ",
						new String[]{String.valueOf(msgSeq)},null, null, null);
				if(cursor != null){
					if(cursor.getCount() > 0){
						isDuplicate = true;
					}
					cursor.close();
				}
				// Nulling sqliteDb after closing keeps the finally block from closing it again.
				sqliteDb.close();
				sqliteDb = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null) cursor.close();
			if(sqliteDb != null) sqliteDb.close();
		}
		// Only new numbers are recorded, so the first call for a sequence returns false and later
		// calls return true.
		if(!isDuplicate){
			insertMsgid(msg);
		}
		Log.d(TAG, "isDuplicateMsg end:"+isDuplicate +" seq:"+msgSeq);
		return isDuplicate;
	}

}
