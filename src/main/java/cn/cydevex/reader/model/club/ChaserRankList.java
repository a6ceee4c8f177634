/*
 * Holds the chaser ranking fetched for a book. load posts the given book id, ChaserRankCallback
 * parses the reply into ranks, and the listener is told the outcome. The book id is passed to each
 * load call rather than stored, so the caller picks the book every time.
 */
package cn.cydevex.reader.model.club;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaserRankList extends ListBase{
	
	ChaserRankListener listener;
	private ArrayList ranks;
	
	public ChaserRankList(){
		ranks = new ArrayList();
	}
	
	public ArrayList getRanks(){
		return ranks;
	}

	public void parseRanks(JSONObject result) {
		// The list is cleared before the null check, so a reply without chaser_rank empties it
		// instead of keeping the old ranks.
		ranks.clear();
		JSONArray array = result.optJSONArray("chaser_rank");
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); ++i) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				ChaserRank rank = new ChaserRank(obj);
				ranks.add(rank);
			}
		}
	}
	
	public void load(int bookId) {
		JSONObject params = new JSONObject();
		try {
			params.put("bid", bookId);
		} catch (JSONException e) {
		}
		ServerUrls.addCommonHeaders(params);

		String url = ServerUrls.buildClubUrl("get_chaser_rank.php");
		NetClient client = Reader.getInstance().getRequestHelper();
		BaseTask task = new JsonTask(url, client, true, params,
				new ChaserRankCallback(this));
		task.start();
	}
	
	public void setListener(ChaserRankListener listener){
		this.listener = listener;
	}
}
