/*
 * Handles the finished config download. On success it stores the JSON text, reparses it into the
 * manager's fields, and then calls every registered listener with true. A failed task changes
 * nothing and notifies no one.
 */
package cn.cydevex.reader;

import java.util.Iterator;

import org.json.JSONObject;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class CloudConfigCallback implements TaskCallback {
	final CloudConfigManager owner;

	CloudConfigCallback(CloudConfigManager owner) {
		this.owner = owner;
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		if(task.result.success) {
			JSONObject content = task.result.json;
			// Saving must come first because parseConfig reads only the stored preference text,
			// not the task result.
			owner.saveConfig(content.toString());
			owner.parseConfig();
			for(Iterator it = owner.listeners.iterator(); it.hasNext();) {
				OnConfigChangeListener listener = (OnConfigChangeListener)it.next();
				listener.onConfigChanged(true);
			}
		}
	}
}
