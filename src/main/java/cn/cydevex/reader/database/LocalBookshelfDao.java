/*
 * Writes rows of local_bookshelf, one per local book id holding a time, name, file path and info
 * text.
 */
package cn.cydevex.reader.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.cydevex.reader.model.Reader;

public class LocalBookshelfDao {
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL("create table if not exists local_bookshelf(_id integer primary key, time bigint, name text not null," +
				" path text not null, info text not null);");		
	}
	
	public static void insert(int id, long time, String name, String path, String info)
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		ContentValues new_values = new ContentValues();
		new_values.put("_id", id);
		new_values.put("time", time);
		new_values.put("name", name);
		new_values.put("path", path);
		new_values.put("info", info);
		
		// The result of insert is not returned; with an id already present, insert returns -1 and
		// the existing row is kept.
		db.insert("local_bookshelf", null, new_values);
	}
	
	/**
	 * Changes only time and info; name and path stay, and an unknown id updates nothing.
	 */
	public static void updateTimeInfo(int id, long time, String info)
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("info", info);
		
		db.update("local_bookshelf", values, "_id="+id, null);
	}
	
	public static void delete(int id)
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		db.delete("local_bookshelf", "_id=" + id, null);
	}
	
}
