/*
 * Lists system messages from the PushMessageManager returned by the stats model. onCreate clears
 * the manager's messages and notifies its listeners with success, before the base setup runs.
 * reload shows a loading message and calls fetchMessages with this activity as callback.
 * getLayoutId reports the message count, and onItemClick binds each entry as ReplyContent into a
 * SystemMessageItemView.
 */
package cn.cydevex.reader.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.account.PushMessageManager;
import cn.cydevex.reader.model.club.comment.ReplyContent;
import cn.cydevex.reader.model.comment.post.MyPostsCallback;

public class ActivitySystemMessageCenter extends AccountListActivity implements MyPostsCallback {
    private PushMessageManager messageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getLayoutId, reload and hasMore find the manager if
        // the base setup calls them.
        messageManager = Reader.getInstance().getStatsModel();
        messageManager.clearMessages();
        // Listeners are told after clearMessages, so they read the cleared state; this activity is
        // not one of them.
        Reader.getInstance().getStatsModel().notifyListeners(true, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        navBar.setTitle("系统消息");
    }

    @Override
    protected int getLayoutId() {
        return messageManager.getMessages().size();
    }

    @Override
    protected View getHeaderView() {
        return new SystemMessageItemView(this, this);
    }

    /**
     * Binds the entry at position; each stored entry must be a ReplyContent, or the cast throws.
     */
    @Override
    protected void onItemClick(View itemView, int position) {
        ((SystemMessageItemView) itemView).setMessage((ReplyContent) messageManager.getMessages().get(position));
    }

    @Override
    protected void reload() {
        loadingView.showMessage("加载中...");
        messageManager.fetchMessages(this);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected boolean hasMore() {
        return messageManager.hasMoreMessages();
    }

    @Override
    protected void onLoadFinished(boolean has, boolean more, String err) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
