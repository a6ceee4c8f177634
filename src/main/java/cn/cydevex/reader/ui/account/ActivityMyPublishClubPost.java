/*
 * Lists the posts the account has published, backed by a MyPostsManager created for each screen.
 * reload calls loadPosts with this activity as callback. getLayoutId reports the post count, and
 * onItemClick binds the post at a position into a MyPublishClubPostItemView. Tapping an item opens
 * the post detail screen. When that screen returns RESULT_OK with a post_id, the post is removed
 * and the adapter refreshed.
 */
package cn.cydevex.reader.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import cn.cydevex.reader.model.club.comment.PostSummary;
import cn.cydevex.reader.model.comment.post.MyPostsCallback;
import cn.cydevex.reader.model.comment.post.MyPostsManager;
import cn.cydevex.reader.ui.book_club.discuss_area.ActivityClubPostInfoShow;

public class ActivityMyPublishClubPost extends AccountListActivity implements MyPostsCallback {
    private MyPostsManager postModel;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ActivityMyPublishClubPost.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the model already exists if the base setup calls
        // getLayoutId, reload or hasMore.
        postModel = new MyPostsManager();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        navBar.setTitle("我发布的帖子");
    }

    @Override
    protected int getLayoutId() {
        return postModel.getPosts().size();
    }

    @Override
    protected View getHeaderView() {
        return new MyPublishClubPostItemView(this, this);
    }

    /**
     * Binds the post at position; the position must be below the count that getLayoutId returns.
     */
    @Override
    protected void onItemClick(View itemView, int position) {
        ((MyPublishClubPostItemView) itemView).setPost((PostSummary) postModel.getPosts().get(position));
    }

    @Override
    protected void reload() {
        loadingView.showMessage("加载中...");
        postModel.loadPosts(this);
    }

    @Override
    protected void onViewClick(View view) {
        PostSummary summary = ((MyPublishClubPostItemView) view).getPost();
        // The 1 passed here is the same value that onActivityResult checks as its request code.
        ActivityClubPostInfoShow.start(this, 1, summary.getPostId(), summary.getClubId());
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected boolean hasMore() {
        return postModel.hasMorePosts();
    }

    @Override
    protected void onLoadFinished(boolean has, boolean more, String err) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (1 == requestCode) {
            if (resultCode == RESULT_OK && intent != null) {
                // A missing extra reads as 0; the adapter is refreshed only when removePost
                // reports that something was removed.
                long postId = intent.getLongExtra("post_id", 0);
                if (postModel.removePost(postId)) {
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
