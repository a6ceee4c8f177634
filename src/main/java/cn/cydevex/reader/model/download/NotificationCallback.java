/*
 * Frees the fetcher's pending-request slot on any completion, then hands the JSON of a successful
 * reply to the fetcher for display.
 */
package cn.cydevex.reader.model.download;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class NotificationCallback implements TaskCallback{
	final NotificationFetcher owner;
	NotificationCallback(NotificationFetcher owner){
		this.owner = owner;
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		owner.request = null;
		if(task.result.success){
			owner.handleResponse(task.result.json);
		}
	}
	
}
