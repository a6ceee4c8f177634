/*
 * Opens the app database "reader" at schema version 7 and creates each table through its DAO's
 * createTable. Upgrades and downgrades just rerun onCreate; the create statements use "if not
 * exists", so existing tables keep their data and columns while absent tables and indexes are
 * added.
 */
package cn.cydevex.reader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
	public DatabaseHelper(Context context) {
		super(context, "reader", null, 7);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		BookmarkDao.createTable(db);
		LocalBookmarkDao.createTable(db);
		BookshelfDao.createTable(db);
		LocalBookshelfDao.createTable(db);
		BookshelfRemoveDao.createTable(db);
		RecommendBookDao.createTable(db);
		RecommendTableDao.createTable("my_recommend", db);
		RecommendTableDao.createTable("favor_recommend", db);
		MessageDao.createTable(db);
		UserSettingDao.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		this.onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		this.onCreate(db);
	}
}
