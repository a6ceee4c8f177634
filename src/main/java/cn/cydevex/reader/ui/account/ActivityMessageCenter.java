/*
 * Shows push messages in pages of 20, each page loaded on a worker thread. reload shows a loading
 * message and starts a thread. That thread's run asks the stats model for the page at pageIndex
 * and posts the list to handler. MessageCenterCallback then appends the list to messages on the
 * handler's thread, clears loading and refreshes the adapter. onScroll moves pageIndex forward as
 * the list nears its end. onMessagesChanged, received as a PushListener, starts again from page 0.
 * The listener added in onCreate is removed in onDestroy.
 */
package cn.cydevex.reader.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.PushMessage;
import cn.cydevex.reader.model.account.PushListener;
import cn.cydevex.reader.model.account.PushMessageManager;
import cn.cydevex.reader.model.comment.post.MyPostsCallback;

import java.util.ArrayList;
import java.util.List;

public class ActivityMessageCenter extends AccountListActivity implements PushListener, MyPostsCallback, Runnable {
    PushMessageManager messageManager;
    /**
     * Keeps every item view made by getHeaderView so that onDestroy can call release on each one.
     */
    ArrayList itemViews = new ArrayList();
    /**
     * Pages pile up here in the order they arrive; MessageCenterCallback appends to it and
     * onMessagesChanged clears it.
     */
    List messages = new ArrayList();

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ActivityMessageCenter.class);
        activity.startActivity(intent);
    }

    private final int pageSize = 20;
    private int pageIndex = 0;

    /**
     * True from reload until MessageCenterCallback handles the result; onScroll requests no page
     * while it is set.
     */
    protected boolean loading = false;

    private static int MESSAGE_WHAT = 9;
    /**
     * The handler is built in a field initializer, so it takes the looper of the thread that
     * creates the activity, and the callback runs there rather than on the loader thread.
     */
    public Handler handler = new Handler(new MessageCenterCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        messageManager = Reader.getInstance().getStatsModel();
        messageManager.clearPushes();
        // These steps run before addListener, so the notifyListeners call below does not reach
        // this activity.
        messageManager.markRead(-1);
        Reader.getInstance().getStatsModel().notifyListeners(true, null);
        super.onCreate(savedInstanceState);
        messageManager.addListener(this);
    }

    @Override
    protected void loadData() {
        refreshList.setOnScrollListener(this);
        navBar.setTitle("消息中心");
    }

    @Override
    protected int getLayoutId() {
        // Returns the count of loaded messages, or 0 while the list is null.
        return (messages != null ? messages.size() : 0);
    }

    @Override
    protected View getHeaderView() {
        MessageItemView itemView = new MessageItemView(this, this);
        itemViews.add(itemView);
        return itemView;
    }

    @Override
    protected void onItemClick(View itemView, int position) {
        // A position past the loaded messages passes null, which bindMessage ignores, so the view
        // keeps what it showed before.
        if (messages.size() < position + 1) {
            ((MessageItemView)itemView).bindMessage(null);
        } else {
            ((MessageItemView)itemView).bindMessage((PushMessage) messages.get(position));
        }
    }

    @Override
    protected void reload() {
        loadingView.showMessage("加载中...");
        loading = true;
        new Thread(this).start();
    }

    @Override
    protected void onViewClick(View view) {
        MessageItemView itemView=(MessageItemView)view;


    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected boolean hasMore() {
        return messageManager.hasMorePushes();
    }

    @Override
    protected void onLoadFinished(boolean has, boolean more, String err) {

    }

    public void initViews(){
        for(MessageItemView itemView:(ArrayList<MessageItemView>)itemViews){
            itemView.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        initViews();
        this.messageManager.removeListener(this);
    }

    @Override
    public void run() {
        // Runs on the thread started by reload and reads pageIndex as it was set just before
        // reload.
        List messages = Reader.getInstance().getStatsModel().loadMessages(pageSize, pageIndex);
        Message msg = new Message();
        msg.what = MESSAGE_WHAT;
        msg.obj = messages;
        handler.sendMessage(msg);
    }

    @Override
    public void onMessagesChanged(boolean success, String error) {
        if(success) {
            // A successful change restarts paging at page 0 with an empty list and a fresh load.
            pageIndex = 0;
            messages.clear();

            reload();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when exactly one item lies past the visible ones, e.g. first 15, visible 5,
        // total 21.
        if (totalItemCount == firstVisibleItem + visibleItemCount + 1 && !loading) {
            // With first 15 and visible 5 this is 22 / 20 = 1, above page 0, so page 1 is
            // requested; with first 10 and visible 5 it is 17 / 20 = 0 and nothing loads.
            int nextPageIndex = (firstVisibleItem + visibleItemCount + 2) / pageSize;
            if (nextPageIndex > pageIndex) {
                pageIndex = nextPageIndex;
                loading = true;
                reload();
            }
        }
    }
}
