/*
 * On confirmation, sends a report for the current post of ActivityClubPostInfoShow as a JSON
 * request to the club report endpoint. The reply goes to ReportResponseListener, which reaches the
 * activity through this listener.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.ui.widget.OnConfirmListener;

import org.json.JSONException;
import org.json.JSONObject;

// 举报点击事件接口
class ReportPostListener implements OnConfirmListener {

	ReportPostListener(ActivityClubPostInfoShow activity) {
		this.activity = activity;
	}

	final ActivityClubPostInfoShow activity;

	@Override
	public void onConfirm(boolean ok) {
		if (ok) {
			// 确定是否进行举报
			JSONObject param = new JSONObject();
			// A JSONException is ignored, so the request is still sent with whatever fields were
			// put.
			try {
				param.put("cid", activity.postModel.getPostId());
				param.put("pid", activity.postModel.getClubId());
				param.put("title", activity.postModel.getTitle());
			} catch (JSONException e) {
			}

			// Common headers go into the same JSON object before the URL is built and the task
			// started.
			ServerUrls.addCommonHeaders(param);
			String url = ServerUrls.buildClubUrl("user_report_post.php");
			NetClient netClient = Reader.getInstance().getRequestHelper();
			JsonTask task = new JsonTask(url, netClient, true, param,
					new ReportResponseListener(this));
			task.start();
		}
	}
}
