/*
 * A club book entry parsed from the server's short JSON keys, with an attention flag that can be
 * toggled locally after a successful attention request.
 */
package cn.cydevex.reader.model.club;

import org.json.JSONObject;

public class ClubBook extends BookSummary{

	private int bookId;
	
	private String bookName;
	
	private int attentionCount;
	
	private int pageCount;
	
	private boolean attention;
	/*
	 * 新故事
	 * **/
	private boolean isNew;
	
	//书更新
	private boolean isUpdated;
	
	private int cover;
	
	public ClubBook(JSONObject json, boolean attention) {
		bookId = json.optInt("bid");
		bookName = json.optString("bn");
		attentionCount = json.optInt("ac");
		pageCount = json.optInt("pc");
		this.attention = (1 == json.optInt("isa"));
		// A newst_status of 1 sets isNew and 2 sets isUpdated; any other value leaves both false,
		// and the two are never true together.
		isNew = (1 == json.optInt("newst_status"));
		isUpdated = (2 == json.optInt("newst_status"));
		cover = json.optInt("cover");
	}

	@Override
	public int getBookId() {
		return bookId;
	}

	@Override
	public String getBookName() {
		return bookName;
	}

	@Override
	public int getAttentionCount() {
		return attentionCount;
	}

	@Override
	public int getPageCount() {
		return pageCount;
	}

	@Override
	public boolean isAttention() {
		return attention;
	}
	
	@Override
	public boolean isNew() {
		return isNew;
	}

	@Override
	public boolean isUpdated() {
		return isUpdated;
	}
	
	/**
	 * Each call moves the count by one whatever the previous flag was; for example, a count of 5
	 * set to true gives 6, and then set to false gives 5.
	 */
	public void setAttention(boolean attention){
		this.attention = attention;
		if(attention){
			++attentionCount;
		}else{
			--attentionCount;
		}
	}
}
