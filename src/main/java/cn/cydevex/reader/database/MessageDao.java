/*
 * Stores push messages in the message table, keyed by an autoincrement _id so newer rows get
 * larger ids, with hasread 0 for unread and 1 for read. Rows come from PushMessage objects or a
 * bundled text asset; reads page through them newest first, and the updates set hasread.
 */
package cn.cydevex.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.cydevex.reader.model.PushMessage;
import cn.cydevex.reader.model.Reader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MessageDao {
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists message(_id integer primary key autoincrement, time integer, _uid text not null, umengVersion text not null, content text not null, hasread integer);");		
	}
	
	public static boolean insert(PushMessage message)
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		long row = db.insert("message", null, message.toContentValues());
		return row != -1;
	}
	
	/**
	 * Pages back from the newest: pageSize 20 and pageIndex 2 give limit 20 offset 40, the 41st to
	 * 60th newest. On a query or row error it prints the error and returns the rows read so far.
	 */
	public static List listMessages(int pageSize, int pageIndex) 
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		List messages = new ArrayList();
		Cursor cur = null;
		try {
			cur = db.rawQuery(String.format("select * from message order by _id DESC limit %1$s offset %2$s", 
					pageSize,
					pageSize * pageIndex), 
					null);
			while (cur.moveToNext())
			{
				messages.add(new PushMessage(cur));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally {
			// cur is still null if rawQuery threw.
			if (cur != null) {
				cur.close();
			}
		}
		
		return messages;
	}
	
	public static boolean markReadById(int _id) {
		try {
			SQLiteDatabase db = Reader.getInstance().getDatabase();
			ContentValues values = new ContentValues();
			values.put("hasread", 1); 
			
			int rows = 0;
			// -1 marks every message read, and any other value targets one _id; returns true when
			// at least one row changed.
			if (_id == -1) {
				rows = db.update("message", values, null, null);
			} else {
				rows = db.update("message", values, "_id=" + _id, null);
			}
			return rows != 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean markReadByUid(com.umeng.message.a.a_2 message) {
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		ContentValues values = new ContentValues();
		values.put("hasread", 1);
		// Matches rows whose _uid equals the string form of the given object's field a.
		int rows = db.update("message", values, "_uid=?", new String[]{String.valueOf(message.a)});
		 
		Log.d("Tag", "update:" + rows);
		 
		return rows != 0;
	}
	
	public static boolean hasUnread() {
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		// Counts unread rows; the statement is closed in finally even if the query throws.
		SQLiteStatement stmt = db.compileStatement("SELECT count(*) FROM message WHERE hasread=0;");
		try {
			long count = stmt.simpleQueryForLong();
			return count > 0;
		} finally {
			stmt.close();
		}
	}
	
	/**
	 * Reads defaultmessage.txt as UTF-8 and inserts it as one unread message with the current time
	 * and fixed uid and version; returns false without inserting if the asset cannot be read.
	 */
	public static boolean insertDefaultMessage() {
		String content = null;
		try {
			InputStream inputStream = Reader.getInstance().getAssets().open("defaultmessage.txt");
			int length = inputStream.available();
			byte[] buffer = new byte[length];
			inputStream.read(buffer);
			inputStream.close();

			content = new String(buffer, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		SQLiteDatabase db = Reader.getInstance().getDatabase();
		ContentValues values = new ContentValues();
		values.put("_uid", "us00000000000000000001");
		values.put("time", System.currentTimeMillis());
		values.put("umengVersion", "2.8.0");
		values.put("hasread", 0);
		values.put("content", content);
		long rowId = db.insert("message", null, values);
		return rowId != -1;
	}
}
