/*
 * Manages recommendation tables created by name, each with a unique index on lid so a table holds
 * at most one row per lid.
 */
package cn.cydevex.reader.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.cydevex.reader.model.Reader;

public class RecommendTableDao
{
    public static void createTable(String tableName, SQLiteDatabase db)
    {
        db.execSQL("create table if not exists " + tableName + "(_id integer primary key, lid integer, data text not null);");

        db.execSQL("drop index if exists idx_lid");

        String uniqueIdxName = "uidx_" + tableName + "_lid";
        // The table name is part of the index name because SQLite index names must be unique
        // across the database.
        db.execSQL("create unique index if not exists " + uniqueIdxName + " on " + tableName + "(lid);");
    }

    public static void deleteByLid(String tableName, int lid)
    {
        Reader.getInstance().getDatabase().delete(tableName, "lid=" + lid, null);
    }

    public static void save(String tableName, int id, String data)
    {
        SQLiteDatabase db = Reader.getInstance().getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("lid", id);
        contentValues.put("data", data);
        // Since lid is unique, replace drops any row with the same lid and inserts the new data,
        // so save acts as an upsert by lid.
        db.replace(tableName, null, contentValues);
    }
}
