/*
 * Keeps a set of book ids in the bookshelf_remove table, with add, remove, membership test, full
 * clear and listing.
 */
package cn.cydevex.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cydevex.reader.model.Reader;

import java.util.ArrayList;

public class BookshelfRemoveDao {
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL("create table if not exists bookshelf_remove(_id integer primary key, info text not null);");		
	}
	
	public static boolean insert(int id)
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		ContentValues new_values = new ContentValues();
		new_values.put("_id", id);
		// The schema requires a non-null info, so an empty string is stored; only the id carries
		// meaning.
		new_values.put("info", "");
		// A second insert of the same id fails and returns false, so each id appears once.
		return  -1L != db.insert("bookshelf_remove", null, new_values);
	}
	
	public static void delete(int id)
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		db.delete("bookshelf_remove", "_id=" + id, null);
	}
	
	public static boolean exists(int id)
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		Cursor cur = db.query("bookshelf_remove", null, "_id="+id, null, null, null, null);
		// moveToFirst is true only if some row matched the id.
		boolean exists = cur.moveToFirst();
		cur.close();
		
		return exists;
	}
	
	public static void clear()
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		db.delete("bookshelf_remove", null, null);
	}
	
	/**
	 * Returns a raw list of boxed Integer ids in query order, empty when the table is empty.
	 */
	public static ArrayList listIds()
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		ArrayList ids = new ArrayList();
		Cursor cur = db.query("bookshelf_remove", new String[]{"_id"}, null, null, null, null, null);
		while(cur.moveToNext())
		{
			ids.add(cur.getInt(0));
		}
		cur.close();
		
		return ids;
	}
}
