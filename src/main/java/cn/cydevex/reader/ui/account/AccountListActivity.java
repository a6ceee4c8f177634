/*
 * Provides a base screen for account lists. It inflates a pull-to-refresh list backed by an
 * AccountAdapter built on this activity, and leaves data loading, paging checks and clicks to
 * subclasses through abstract hooks. Startup runs initViews (which calls loadData), then
 * bindListeners, then reload, and every resume calls onRefresh. Loading results come back through
 * onComplete, which hides the progress HUD and lets the subclass record the outcome. It then shows
 * or removes the load-more footer according to hasMore and redraws the list.
 */
package cn.cydevex.reader.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.LoadMoreFooterView;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.comment.post.MyPostsCallback;
import cn.cydevex.reader.ui.widget.NavigationBar;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHudController;
import cn.cydevex.ui.widget.list.RefreshList;

public abstract class AccountListActivity extends BaseActivity
        implements View.OnClickListener, AbsListView.OnScrollListener, MyPostsCallback {
    public RefreshList refreshList;
    /**
     * Footer view that wraps the load-more button; after a successful load it is attached only
     * while hasMore() returns true.
     */
    private LoadMoreFooterView listHelper;
    protected ProgressHudController loadingView;
    protected NavigationBar navBar;
    private AccountAdapter adapter;

    protected abstract int getLayoutId();
    protected abstract View getHeaderView();
    protected abstract void reload();
    protected abstract void onRefresh();
    protected abstract boolean hasMore();
    protected abstract void onLoadFinished(boolean succeeded, boolean reload, String errorMsg);
    protected abstract void loadData();
    protected abstract void onViewClick(View view);
    protected abstract void onItemClick(View view, int position);

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_account_list);
        // initViews must run before bindListeners, because bindListeners reads navBar and
        // listHelper, which initViews creates.
        initViews();
        bindListeners();
        reload();
    }

    private void initViews() {
        refreshList = (RefreshList) findViewById(R.id.refreshList);
        listHelper = new LoadMoreFooterView(this, refreshList);
        loadingView = new ProgressHudController(this);
        navBar = (NavigationBar)findViewById(R.id.navBar);
        adapter = new AccountAdapter(this);
        refreshList.setAdapter(adapter);
        loadData();
    }

    private void bindListeners() {
        navBar.getLeftBn().setOnClickListener(this);
        listHelper.findViewById(R.id.load_more_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // onRefresh runs before super.onResume, both on first start and on every return to this
        // screen.
        onRefresh();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The navigation bar's left button closes the screen, the load-more button calls
            // reload, and any other clicked view goes to the subclass's onViewClick.
            case cn.cydevex.res.ViewIds.bnNavbarLeft:
                finish();
                break;

            case R.id.load_more_btn:
                reload();
                break;

            default:
                onViewClick(view);
                break;
        }
    }

    protected void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void addFooter() {
        // The count check keeps the footer from being added twice when several successful loads in
        // a row report more data.
        if (refreshList.getFooterViewsCount() == 0)
            refreshList.addFooterView(listHelper);
    }

    private void removeFooter() {
        // Removal is attempted only when the list currently has a footer attached.
        if (refreshList.getFooterViewsCount() != 0)
            refreshList.removeFooterView(listHelper);
    }

    @Override
    public void onComplete(boolean succeeded, boolean reload, String errorMsg) {
        // The HUD is hidden only if it is showing, so a result that arrives without a visible HUD
        // is handled the same way.
        if (this.loadingView.isShowing()) {
            this.loadingView.hide();
        }

        // onLoadFinished runs before hasMore() is queried, so a subclass can update its paging
        // state from this result before the footer decision.
        onLoadFinished(succeeded, reload, errorMsg);

        if (succeeded) {
            if (hasMore()) {
                addFooter();
            } else {
                removeFooter();
            }
            refreshAdapter();
        } else {
            // On failure the footer and adapter are left untouched, and a long toast reading "load
            // failed" appears.
            ToastUtil.show(this, "加载失败", Toast.LENGTH_LONG);
        }
    }
}
