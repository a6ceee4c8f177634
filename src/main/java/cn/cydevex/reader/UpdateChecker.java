/*
 * Asks the update endpoint whether a newer version exists and reacts when the task finishes.
 * checkUpdate posts the common headers as a JSON body, with this as the task callback.
 * onTaskFinished opens the update dialog when "update" is nonzero and otherwise shows a toast. In
 * silent mode nothing is shown unless an update exists. The activity is held weakly, and the
 * result is dropped if the activity is gone.
 */
package cn.cydevex.reader;

import android.app.Activity;
import android.content.Context;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.Result;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.ui.widget.ToastUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class UpdateChecker implements TaskCallback {

	/**
	 * Both fields are shared between checkUpdate and the callback; starting a new check before the
	 * previous one finishes replaces them.
	 */
	private boolean silent;
	private BaseTask request;
	private WeakReference activityRef;

	public void checkUpdate(Activity activity, boolean silent) {
		this.silent = silent;
		activityRef = new WeakReference(activity);

		JSONObject postData = new JSONObject();
		ServerUrls.addCommonHeaders(postData);
		String updateUrl = ServerUrls.buildUpdateUrl("update/check_update.php");
		NetClient rh = Reader.getInstance().getRequestHelper();
		this.request = new JsonTask(updateUrl, rh, true, postData, this);
		this.request.start();
	}

	@Override
	public void onTaskFinished(BaseTask request) {
		// A collected activity means there is nothing to show the result on.
		if (activityRef.get() != null) {
			Result result = request.result;
			if (result.success) {
				int update = result.json.optInt("update");
				if (update != 0) {
					String ver = result.json.optString("ver");
					String updateContent = result.json
							.optString("update_content");
					// The value under the "id" key is what the dialog receives as its URL
					// argument.
					String updateUrl = result.json.optString("id");
					// The dialog receives !forceUpdate: false for update 1, true for any other
					// nonzero value such as 2.
					boolean forceUpdate = (update == 1);

					UpdateDialogs.showUpdateDialog(
							(Activity) activityRef.get(), ver, updateContent,
							updateUrl, !forceUpdate, silent);
				} else {
					if (!silent) {
						ToastUtil.show((Context) activityRef.get(), "已经是最新版本",
                                0);
					}
				}
			} else {
				// Failures are reported only when the user asked for the check, that is, when
				// silent is false.
				if (!silent) {
					ToastUtil.show((Context) activityRef.get(),
							result.getErrorMessage(), 0);
				}
			}
		}
	}
}
