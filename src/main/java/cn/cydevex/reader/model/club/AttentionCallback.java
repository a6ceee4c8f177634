/*
 * Completes an attention request by clearing the helper's single in-flight slot, so a new request
 * can start, then passes either success or the error message to the owning task.
 */
package cn.cydevex.reader.model.club;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class AttentionCallback implements TaskCallback{

	final AttentionTask owner;
	AttentionCallback(AttentionTask owner){
		this.owner = owner;
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		AttentionHelper.task = null;
		if(task.result.success){
			owner.onResponse(true, null);
		}else{
			owner.onResponse(false, task.result.getErrorMessage());
		}
	}

}
