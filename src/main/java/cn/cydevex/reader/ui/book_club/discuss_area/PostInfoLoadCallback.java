/*
 * Handles the post detail load for ActivityClubPostInfoShow. On success it redraws the header and
 * comment list and scrolls once to the requested comment. On failure it shows errInfo and closes
 * the screen.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.widget.Toast;

import cn.cydevex.reader.model.club.comment.CommentItem;
import cn.cydevex.reader.model.club.comment.PostDetailCallback;
import cn.cydevex.ui.widget.ProgressHud;

// 加载帖子详情页回调函数
class PostInfoLoadCallback implements PostDetailCallback {

	PostInfoLoadCallback(ActivityClubPostInfoShow activity) {
		this.activity = activity;
	}

	final ActivityClubPostInfoShow activity;

	@Override
	public void onResult(boolean result, String errInfo) {
		ProgressHud.hide(activity);
		if (result) {
			activity.updateHeader();
			activity.showComments(activity.postModel.getComments());
			// 需要时滚动到对应评论的位置
			if (activity.shouldScroll) {
				// Cleared before scrolling, so later reloads keep the user's position.
				activity.shouldScroll = false;
				// Stays 0 when no comment matches scrollToCommentId, so the list then jumps to the
				// top.
				int pos = 0;
				for (int i = 0; i < activity.postModel.getComments().size(); ++i) {
					if (((CommentItem) activity.postModel.getComments().get(i)).getCommentId() == activity.scrollToCommentId) {
						pos = i;
						break;
					}
				}
				activity.commentList.setSelection(pos);
			}
		} else {
			Toast.makeText(activity, errInfo, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
