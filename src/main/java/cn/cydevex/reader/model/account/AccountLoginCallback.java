/*
 * Handles the result of Account.fetchUserInfo: success stores the new token and profile, saves and
 * starts bookshelf sync; a 401 logs the account out.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class AccountLoginCallback implements TaskCallback
{
	final Account account;

	AccountLoginCallback(final Account account)
	{
		this.account = account;
	}

	@Override
	public void onTaskFinished(final BaseTask task)
	{
		// Cleared first so another refresh can start.
		account.pendingRequest = null;

		if (task.result.success) {
			account.token = task.result.json.optString("token");

			account.applyUserInfo(task.result.json);
			account.save();

			account.notifyLoginChanged();
		}
		else if (401 == task.result.statusCode) {
			account.logout();
		}
	}
}
