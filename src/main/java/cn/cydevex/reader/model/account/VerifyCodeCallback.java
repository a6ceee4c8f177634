/*
 * Routes the verification-code response: on success the hash_code is stored before the listener is
 * notified, so the listener sees the new value.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class VerifyCodeCallback implements TaskCallback {

	final VerifyCodeRequest owner;

	VerifyCodeCallback(final VerifyCodeRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public void onTaskFinished(final BaseTask task)
	{
		if (task.result.success) {
					owner.saveHashCode(task.result.json);
					owner.notifyResult(true, null);
		}
		else {
			owner.notifyResult(false, task.result.getErrorMessage());
		}
	}
}
