/*
 * Task callback for ClubInfo.load. On success it parses the JSON into the owner and clears its
 * refresh flag, then reports the result to the owner's callback if one is set.
 */
package cn.cydevex.reader.model.club;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class ClubInfoLoadHandler implements TaskCallback
{
	final ClubInfo owner;
	
	ClubInfoLoadHandler(ClubInfo owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onTaskFinished(BaseTask task) 
	{
		if (task.result.success)
		{
			owner.parseInfo(task.result.json);
			owner.refreshPending = false;
		}
		
		if (owner.callback != null)
		{
			owner.callback.onResult(task.result.success, task.result.getErrorMessage());
		}
	}

}
