/*
 * Loads and holds the chase sections of one book. load posts the book id to the club server,
 * ChaseSectionCallback parses the reply into sections, and the single listener hears the result.
 * getSections returns the live list, so callers see it change after each successful load.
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

public class ChaseSectionList extends ChaseSectionProvider{

	ChaseListener listener;
	private ArrayList sections;
	private int bookId;
	
	public ChaseSectionList(int bookId) {
		sections = new ArrayList();
		this.bookId = bookId;
	}

	@Override
	public ArrayList getSections() {
		return sections;
	}
	
	public void parseSections(JSONObject result){
		// Clearing first means a reply without chase_sections yields an empty list rather than
		// keeping the old entries.
		sections.clear();
		JSONArray array = result.optJSONArray("chase_sections");
		// With the null check in the loop condition, a missing array makes the loop run zero
		// times.
		for (int i = 0; array != null && i < array.length(); ++i) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				ChaseSection section = new ChaseSection(obj);
				sections.add(section);
			}
		}
	}
	
	@Override
	public void load(){
		JSONObject params = new JSONObject();
		try {
			params.put("bid", bookId);
		} catch (JSONException e) {
		}
		ServerUrls.addCommonHeaders(params);
		
		String url = ServerUrls.buildClubUrl("get_chase_section_list.php");
		NetClient client = Reader.getInstance().getRequestHelper();
		BaseTask task = new JsonTask(url, client, true, params,
				new ChaseSectionCallback(this));
		task.start();
	}
	
	@Override
	public void setListener(ChaseListener listener){
		this.listener = listener;
	}
}
