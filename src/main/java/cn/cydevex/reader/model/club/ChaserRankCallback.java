/*
 * On success, rebuilds the owner's ranks from the reply, then passes success and the error message
 * to its listener if one is set. A failed load leaves the ranks as they were.
 */
package cn.cydevex.reader.model.club;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class ChaserRankCallback implements TaskCallback{
	final ChaserRankList owner;
	ChaserRankCallback(ChaserRankList owner){
		this.owner = owner;
	}
	@Override
	public void onTaskFinished(BaseTask task) {
		if(task.result.success){
			owner.parseRanks(task.result.json);
		}
		if(owner.listener != null){
			owner.listener.onResult(task.result.success, task.result.getErrorMessage());
		}
	}
}
