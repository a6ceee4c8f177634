/*
 * Lists the club posts the account has replied to, from the comments held by a MyPostsManager
 * created for each screen. reload calls loadComments with this activity as callback. getLayoutId
 * reports the comment count, and onItemClick binds each PostBrief into a ReplyClubPostItemView.
 * Tapping an item opens that post's detail screen. When it returns RESULT_OK with a post_id, the
 * matching comment is removed and the adapter refreshed.
 */
package cn.cydevex.reader.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import cn.cydevex.reader.model.club.comment.PostBrief;
import cn.cydevex.reader.model.comment.post.MyPostsCallback;
import cn.cydevex.reader.model.comment.post.MyPostsManager;
import cn.cydevex.reader.ui.book_club.discuss_area.ActivityClubPostInfoShow;

public class ActivityMyReplyClubPost extends AccountListActivity implements MyPostsCallback {
    private MyPostsManager replyModel;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ActivityMyReplyClubPost.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the model already exists if the base setup calls
        // getLayoutId, reload or hasMore.
        replyModel = new MyPostsManager();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        navBar.setTitle("我回复的帖子");
    }

    @Override
    protected int getLayoutId() {
        return replyModel.getComments().size();
    }

    @Override
    protected View getHeaderView() {
        return new ReplyClubPostItemView(this, this);
    }

    /**
     * Binds the reply at position; the position must be below the comment count that getLayoutId
     * returns.
     */
    @Override
    protected void onItemClick(View itemView, int position) {
        ((ReplyClubPostItemView) itemView).setReply((PostBrief) replyModel.getComments().get(position));
    }

    @Override
    protected void reload() {
        loadingView.showMessage("加载中...");
        replyModel.loadComments(this);
    }

    @Override
    protected void onViewClick(View view) {
        PostBrief brief = ((ReplyClubPostItemView) view).getReply();
        // The 1 passed here is the same value that onActivityResult checks as its request code.
        ActivityClubPostInfoShow.start(this, 1, brief.getPostId(), brief.getClubId());
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected boolean hasMore() {
        return replyModel.hasMoreComments();
    }

    @Override
    protected void onLoadFinished(boolean has, boolean more, String err) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (1 == requestCode) {
            if (resultCode == RESULT_OK && intent != null) {
                // A missing extra reads as 0; the list is redrawn only when removeComment finds
                // and removes an entry.
                long postId = intent.getLongExtra("post_id", 0);
                if (replyModel.removeComment(postId)) {
                    refreshAdapter();
                }
            }
        } else {
            // Request code 1 is handled here alone; every other code goes to the superclass.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
