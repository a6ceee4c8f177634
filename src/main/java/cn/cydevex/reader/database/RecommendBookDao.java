/*
 * Keeps recommended-book data rows in recommend_books, each tagged with an indexed lid value used
 * for bulk deletes.
 */
package cn.cydevex.reader.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.cydevex.reader.model.Reader;

public class RecommendBookDao {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists recommend_books(_id integer primary key autoincrement, lid integer, data text not null);");
        db.execSQL("create index if not exists idx_lid on recommend_books(lid);");
    }

    public static int insert(int lid, String data) {
        ContentValues values = new ContentValues();
        values.put("lid", lid);
        values.put("data", data);
        // Returns the new autoincrement row id cast to int, or -1 if the insert failed.
        return (int)Reader.getInstance().getDatabase().insert("recommend_books", null, values);
    }

    public static void delete(int id) {
        Reader.getInstance().getDatabase().delete("recommend_books", "_id=" + id, null);
    }

    /**
     * Removes every row sharing this lid, whereas delete removes one row by _id.
     */
    public static void deleteByLid(int lid) {
        Reader.getInstance().getDatabase().delete("recommend_books", "lid=" + lid, null);
    }
}
