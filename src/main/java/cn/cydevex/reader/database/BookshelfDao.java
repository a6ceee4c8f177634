/*
 * Writes rows of the bookshelf table, one per book id holding a time, name, flag and info text,
 * through insert, partial updates and delete; no read is defined here.
 */
package cn.cydevex.reader.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.cydevex.reader.model.Reader;

public class BookshelfDao 
{
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL("create table if not exists bookshelf(_id integer primary key, time bigint, name text not null," +
				" flag integer, info text not null);");		
	}
	
	public static boolean insert(int id, long time, String name, int flag, String info)
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		ContentValues new_values = new ContentValues();
		new_values.put("_id", id);
		new_values.put("time", time);
		new_values.put("name", name);
		new_values.put("flag", flag);
		new_values.put("info", info);
		
		// insert returns -1 on failure, e.g. an _id already present, so a duplicate yields false
		// and the old row is left unchanged.
		return  -1L != db.insert("bookshelf", null, new_values);
	}
	
	/**
	 * Changes only an existing row (an unknown id updates nothing) and prints any database
	 * exception instead of throwing it, unlike updateTimeFlag.
	 */
	public static void updateTimeFlagInfo(int id, long time, int flag, String info)
	{
		try
		{
			SQLiteDatabase db = Reader.getInstance().getDatabase();
			ContentValues values = new ContentValues();
			values.put("time", time);
			values.put("flag", flag);
			values.put("info", info);
			
			db.update("bookshelf", values, "_id="+id, null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Leaves name and info unchanged; exceptions reach the caller.
	 */
	public static void updateTimeFlag(int id, long time, int flag)
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("flag", flag);
		
		db.update("bookshelf", values, "_id="+id, null);
	}
	
	public static void delete(int id)
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		db.delete("bookshelf", "_id=" + id, null);
	}
}
