/*
 * Sends one attention on/off request for a book to the club server. On success it updates the
 * shared club list before it tells the listener.
 */
package cn.cydevex.reader.model.club;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.JsonTask;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

class AttentionTask {
	
	private int bookId;
	private boolean attention;
	AttentionListener listener;
	public AttentionTask(int bookId, boolean attention, AttentionListener listener){
		this.bookId = bookId;
		this.attention = attention;
		this.listener = listener;
	}
	
	public void send(){
		JSONObject param = new JSONObject();
		try {
			param.put("bid", bookId);
			// The flag is encoded as 1 for true and 0 for false.
			param.put("attention", attention ? 1 : 0);
		} catch (JSONException e) {
		}
		ServerUrls.addCommonHeaders(param);
		
		String url = ServerUrls.buildClubUrl("set_book_club_attention.php");
		NetClient client = Reader.getInstance().getRequestHelper();
		BaseTask task = new JsonTask(url, client, false, param,
				new AttentionCallback(this));
		task.start();
	}
	
	/**
	 * Called from AttentionCallback after the helper slot has been cleared. The shared list is
	 * changed only on success, while the listener hears both outcomes.
	 */
	final void onResponse(boolean result, String msg){
		if(result){
			//modify list
			ClubListBase.getInstance().setAttention(bookId, attention);
		}
		if(listener != null){
			listener.onResult(bookId, attention, result, msg);
		}
	}
	
}
