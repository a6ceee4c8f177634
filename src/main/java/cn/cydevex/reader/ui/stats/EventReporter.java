/*
 * Collects per-book read counts in memory and sends them as one batch to the report-event URL.
 * Only one upload runs at a time: while an upload is in flight, new reads go to lateReads.
 * onTaskFinished replays them into the pending batch. The pending batch is cleared only when the
 * server reports success, so failed batches are sent again on the next upload call. The single
 * instance is created lazily in getInstance.
 */
package cn.cydevex.reader.ui.stats;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.model.account.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter implements TaskCallback{
	/**
	 * One ReadEvent per distinct book id, merged by addEvent; for example adding 7, 7, 9 gives [7
	 * with count 2, 9 with count 1].
	 */
	private ArrayList pendingEvents = new ArrayList();
	/**
	 * Non-null only while an upload task is running; addEvent checks it to decide whether a read
	 * is queued or merged.
	 */
	private BaseTask uploader;
	private ArrayList lateReads = new ArrayList();
	private static EventReporter instance;
	
	public static EventReporter getInstance(){
		if(instance == null){
			instance =  new EventReporter();
		}
		return instance;
	}
	
	public void addEvent(int bookid){
		// While a batch is uploading, pendingEvents must stay as sent, so the id is held and
		// merged after the task finishes.
		if(uploader != null){
			lateReads.add(Integer.valueOf(bookid));
			return;
		}
		boolean added = false;
		ReadEvent event;
		for(Object obj : pendingEvents){
			event = (ReadEvent)obj;
			if(event.bookId == bookid){
				event.increment();
				added = true;
				break;
			}
		}
		
		if(!added){
			event = new ReadEvent(bookid);
			pendingEvents.add(event);
		}
	}
	
	public void upload(){
		// An empty batch sends nothing and leaves uploader null.
		if(pendingEvents.size() == 0)
			return;
		
		JSONObject params = new JSONObject();
		try {
			params.put("token", AccountManager.getInstance().getToken());
			params.put("evts", buildEventsArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Common headers are added to the same params object after the token and events are set.
		ServerUrls.addCommonHeaders(params);
		
		NetClient client = Reader.getInstance().getRequestHelper();
		String url = ServerUrls.getReportEventUrl();
		uploader = new JsonTask(url, client, true, params, this);
		uploader.start();
	}
	
	private JSONArray buildEventsArray(){
		JSONArray evts = new JSONArray();
		ReadEvent evt;
		for(Object obj : pendingEvents){
			evt = (ReadEvent)obj;
			evts.put(evt.toJson());
		}
		return evts;
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		// Failure keeps the events, so new reads still merge into their counts and the next upload
		// sends the larger totals.
		if(task.result.success){
			pendingEvents.clear();
		}
		// uploader is cleared before the replay so each addEvent call merges into pendingEvents
		// instead of appending back to lateReads while that list is being iterated.
		uploader = null;
		for(Object obj : lateReads){
			addEvent(((Integer)obj).intValue());
		}
		lateReads.clear();
	}
	
}
