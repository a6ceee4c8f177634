/*
 * Keeps one JSON bookmark document per cloud book in the bookmark table, keyed by book id; save
 * overwrites the whole document and load parses it back.
 */
package cn.cydevex.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import cn.cydevex.reader.model.Reader;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkDao {
	private static final String[] infoColumns = {"info"};
	
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL("create table if not exists bookmark(_id integer primary key, info text not null);");
	}
	
	
	public static void save(int bookId, JSONObject bookmarks) {
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		
		ContentValues values = new ContentValues();
		values.put("_id", bookId);
		values.put("info", bookmarks.toString());
		// replace inserts the row or overwrites the one with the same _id, so each book has at
		// most one row.
		db.replace("bookmark", null, values);
	}

	/**
	 * Returns null when the book has no row or its text is not valid JSON; a parse error is also
	 * shown as a toast.
	 */
	public static JSONObject load(int bookId) 
	{
		JSONObject bookmarks = null;
		SQLiteDatabase db = Reader.getInstance().getDatabase();
		String selection = "_id=" + bookId;
		Cursor cur = db.query("bookmark", infoColumns, selection, null, null, null, null);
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
