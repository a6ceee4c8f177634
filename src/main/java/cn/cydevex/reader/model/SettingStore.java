/*
 * Stores and reads single string values in the private setting preferences file. putSetting
 * commits synchronously, and getSetting returns defValue when the key is absent.
 */
package cn.cydevex.reader.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingStore {
	public static void putSetting(String key, String value){
		SharedPreferences settings = Reader.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getSetting(String key, String defValue){
		SharedPreferences settings = Reader.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE);
		return settings.getString(key, defValue);
	}
}
