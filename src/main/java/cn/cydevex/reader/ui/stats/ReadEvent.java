/*
 * Counts reads of one book and serializes them as one JSON event entry with the fixed src and et
 * values, the book id, and the count.
 */
package cn.cydevex.reader.ui.stats;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadEvent {
	public int bookId;
	public int count = 1;
	
	public ReadEvent(int bookId){
		this.bookId = bookId;
	}
	
	public void increment(){
		count += 1;
	}
	
	/**
	 * For example bookId 7 after one increment gives {"src":100,"et":1,"id":7,"c":2}.
	 */
	public JSONObject toJson(){
		JSONObject json = new JSONObject();
		try {
			json.put("src", 100);
			json.put("et", 1);
			json.put("id",  bookId);
			json.put("c", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
