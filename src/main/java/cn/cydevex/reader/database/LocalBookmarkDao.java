/*
 * Stores one JSON bookmark document per local book in the localbookmark table, keyed by book id,
 * with the same save and load behaviour as the cloud bookmark table.
 */
package cn.cydevex.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import cn.cydevex.reader.model.Reader;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalBookmarkDao {
	
	private static final String[] infoColumns = {"info"};
	
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL("create table if not exists localbookmark(_id integer primary key, info text not null);");
	}
	
	public static void save(int bookId, JSONObject bookmarks) {
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		
		ContentValues values = new ContentValues();
		values.put("_id", bookId);
		values.put("info", bookmarks.toString());
		// replace keeps one row per book id by overwriting any existing one.
		db.replace("localbookmark", null, values);
	}
	
	/**
	 * Clearing writes an empty JSON object instead of deleting the row, so a later load returns {}
	 * rather than null.
	 */
	public static void clear(int bookId)
	{
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		
		ContentValues values = new ContentValues();
		JSONObject bookmarks = new JSONObject();
		values.put("_id", bookId);
		values.put("info", bookmarks.toString());
		db.replace("localbookmark", null, values);
	}
	
	/**
	 * null means there is no row or the text cannot be parsed; the parse case also shows a toast.
	 */
	public static JSONObject load(int bookId) 
	{
		JSONObject bookmarks = null;
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		String selection = "_id=" + bookId;
		Cursor cur = db.query("localbookmark", infoColumns, selection, null, null, null, null);
		if (cur.moveToNext()) 
		{
			try {
				bookmarks = new JSONObject(cur.getString(0));
			} catch (JSONException e) {
				Reader.getInstance().showToast(e.toString(), Toast.LENGTH_SHORT);
			}
		}
		cur.close();
		return bookmarks;
	}
}
