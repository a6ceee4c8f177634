/*
 * On success, replaces the owner's sections from the reply, then reports the outcome to the
 * owner's listener if one is set. A failed request leaves the sections unchanged.
 */
package cn.cydevex.reader.model.club;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class ChaseSectionCallback implements TaskCallback{
	final ChaseSectionList owner;
	ChaseSectionCallback(ChaseSectionList owner){
		this.owner = owner;
	}
	@Override
	public void onTaskFinished(BaseTask task) {
		if(task.result.success){
			owner.parseSections(task.result.json);
		}
		if(owner.listener != null){
			owner.listener.onResult(task.result.success, task.result.getErrorMessage());
		}
	}
}
