/*
 * Keeps the usersetting table as an in-memory string map behind a lazily created singleton. The
 * first getSetting or putSetting loads every row. Reads then come from the map, and writes update
 * the map before replacing the row.
 */
package cn.cydevex.reader.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserSettingCache {
	private UserSettingCache(){
		
	}
	
	private static UserSettingCache instance;
	
	public synchronized static UserSettingCache getInstance(){
		if(UserSettingCache.instance==null){
			UserSettingCache.instance = new UserSettingCache();
		}
		return instance;
	}
	
	volatile Map settingCache;
	private synchronized void loadSettings(){
		// Checked again under the lock, so two threads that both pass the unlocked null checks
		// load the table only once.
		if(settingCache!=null)
			return;
		Map map = Collections.synchronizedMap(new HashMap());
		
		Cursor cursor = null;
		try {
			cursor = Reader.getInstance().getDatabase().query("usersetting", null, null, null, null, null, null);
			while (cursor.moveToNext()) {   //遍历数据库
				String key = cursor.getString(cursor.getColumnIndex("key"));
				String value = cursor.getString(cursor.getColumnIndex("value"));
				map.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// The map is published even if the query failed part-way, so the table is not read again.
		settingCache = map;
	
	}
		
	public String getSetting(String key, String defValue){
		if(settingCache==null)
			loadSettings();
		// A key stored with a null value also returns defValue.
		return settingCache.get(key)!=null ? (String)(settingCache.get(key)) : defValue;
	}
	
	public boolean putSetting(String key, String value) {
		
		if(settingCache==null)
			loadSettings();
		settingCache.put(key, value);
		
		return saveToDatabase(key, value);
	}
	
    private boolean saveToDatabase(String key, String value){
    	
    	ContentValues values = new ContentValues();
    	values.put("Key", key);
    	values.put("Value", value);
    	// replace returns the new row id, or -1 on error, so false means the row was not written
    	// even though the cache already holds the value.
    	return Reader.getInstance().getDatabase().replace("usersetting", null, values)>0;
    }

}
