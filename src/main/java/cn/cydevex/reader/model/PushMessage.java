/*
 * Wraps a pushed message with its time for storage as a database row. One constructor reads time,
 * content JSON, umengVersion and hasread from a Cursor. The other stamps the current time.
 * toContentValues writes _uid and content only when the message is not null.
 */
package cn.cydevex.reader.model;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class PushMessage{

    public com.umeng.message.a.a_2 message;
    public long time;
    public String umengVersion;
    public int readFlag = 0;


    public PushMessage(Cursor c){

        time = c.getLong(c.getColumnIndex("time"));
        try {
            // If the stored content fails to parse, message stays null and the remaining columns
            // are still read.
            JSONObject json = new JSONObject(c.getString(c.getColumnIndex("content")));
            message = new com.umeng.message.a.a_2(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        umengVersion = c.getString(c.getColumnIndex("umengVersion"));
        readFlag = c.getInt(c.getColumnIndex("hasread"));
    }

    public PushMessage(com.umeng.message.a.a_2 m){

        message = m;
        time = System.currentTimeMillis();
    }

    public ContentValues toContentValues(){

        ContentValues values = new ContentValues();
        if( message != null ){
            values.put("_uid", message.a);
        }
        values.put("time", time);

        values.put("umengVersion", "2.8.0");
        values.put("hasread", 0);

        if( message != null ){
            values.put("content", "" + message.a().toString());
        }

        return values;
    }

}
