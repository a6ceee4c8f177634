/*
 * Creates the usersetting table of timestamped key and value text rows; no reads or writes are
 * defined here.
 */
package cn.cydevex.reader.database;

import android.database.sqlite.SQLiteDatabase;

public class UserSettingDao {
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists usersetting(_id integer primary key autoincrement, time integer, key text not null, value text not null)");
	}

}
