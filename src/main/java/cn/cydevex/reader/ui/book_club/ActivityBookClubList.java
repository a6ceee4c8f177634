/*
 * Shows the list of book clubs from the shared ClubListBase model, with pull-to-refresh, an empty
 * placeholder and a badge text from the stats model. bindListeners registers the activity with
 * both models, and onDestroy removes it. A load starts in onResume when the model reports stale
 * data, on a pull, or after a successful login. Each load ends in onChanged, which hides the
 * loading overlay, resets the refresh header if a pull started it, and redraws the list. Tapping a
 * club row opens its detail screen.
 */
package cn.cydevex.reader.ui.book_club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.util.Logger;
import cn.cydevex.reader.AlertLeftClickListener;
import cn.cydevex.reader.AlertRightClickListener;
import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.TwoButtonAlertView;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.account.PushListener;
import cn.cydevex.reader.model.club.BookClubListener;
import cn.cydevex.reader.model.club.ClubListBase;
import cn.cydevex.reader.ui.account.ActivityPersonalCenter;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.ad.ActivityAdAppList;
import cn.cydevex.ui.widget.ProgressHudController;
import cn.cydevex.ui.widget.list.OnRefreshListener;
import cn.cydevex.ui.widget.list.RefreshHeaderView;
import cn.cydevex.ui.widget.list.RefreshList;

import java.util.ArrayList;

public class ActivityBookClubList extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AlertLeftClickListener, AlertRightClickListener, PushListener, BookClubListener, OnRefreshListener {

    ClubListBase clubModel;
    ArrayList<BookClubItemView> clubs;

    private RefreshList listView;
    private BookClubListAdapter adapter;
    private View emptyView;
    private TextView announcementView;
    private TwoButtonAlertView loginDialog;

    /**
     * Request code for the login activity; onActivityResult checks it before reloading the clubs.
     */
    private int loginRequestCode = 1;
    private ProgressHudController loadingDialog;
    private RefreshHeaderView refreshHeader;
    private boolean needRefresh = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("book club list");
        setContentView(R.layout.main_bookclub_list);
        loadingDialog = new ProgressHudController(this);
        clubModel = ClubListBase.getInstance();
        // The overlay is shown before the views exist; the load itself is started in onResume.
        if (clubModel.isStale())
            loadingDialog.showMessage("数据加载中");
        initViews();
        initAdapter();
        bindListeners();
        refreshEmptyState();
    }

    private void initViews() {
        announcementView = (TextView) findViewById(R.id.main_bookclub_list_announcement);
        emptyView = findViewById(R.id.main_bookclub_empty);
        listView = (RefreshList) findViewById(R.id.bookclub_list);

        refreshHeader = new RefreshHeaderView(this);
        listView.setHeaderView(refreshHeader, this);

    }

    private void initAdapter() {
        // Sets the badge before the adapter is attached. It must follow initViews, which finds the
        // announcement view.
        refreshAnnouncement();
        adapter = new BookClubListAdapter(this);
        listView.setAdapter(adapter);
    }


    private void bindListeners() {
        Reader.getInstance().getStatsModel().addListener(this);
        listView.setOnItemClickListener(this);
        clubModel.addListener(this);
        findViewById(R.id.main_bookclub_list_discuss_btn).setOnClickListener(this);
        findViewById(R.id.main_bookclub_list_account).setOnClickListener(this);
    }

    @Override
    public void onMessagesChanged(boolean newMessage, String version) {
        // Only a true newMessage redraws the badge.
        if (newMessage) {
            refreshAnnouncement();
        }
    }

    private void refreshAnnouncement() {
        // A null badge hides the text but keeps its space, since INVISIBLE is used rather than
        // GONE, and clears the old text.
        if (null != Reader.getInstance().getStatsModel().getTotalBadge()) {
            announcementView.setVisibility(View.VISIBLE);
            announcementView.setText(Reader.getInstance().getStatsModel().getTotalBadge());
        } else {
            announcementView.setVisibility(View.INVISIBLE);
            announcementView.setText("");
        }
    }

    public void refreshEmptyState() {
        adapter.notifyDataSetChanged();
        // With no items the list is hidden and the placeholder shown. Once items exist the views
        // swap back, but only if the list is not already visible.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else if (listView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    protected void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
        // Redraws rows each time the screen returns, even when no reload follows.
        adapter.notifyDataSetChanged();

        if (clubModel.isStale()) {
            loadingDialog.showMessage("数据加载中");
            clubModel.refresh();
        }
    }

    private void refreshData() {
        clubModel.refresh();
    }


    protected void onDestroy() {
        super.onDestroy();
        Reader.getInstance().getStatsModel().removeListener(this);
        loadingDialog.dismiss();
        clubModel.removeListener(this);
        adapter.releaseItems();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_bookclub_list_account:
                ActivityPersonalCenter.start(this);
                break;
            case R.id.main_bookclub_list_discuss_btn:
                ActivityAdAppList.start(this);
                break;
        }
    }

    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // Only BookClubItemView rows open a club, using the id and name in the row's data.
        if (view instanceof BookClubItemView && view != null) {
            ActivityBookClubInfo.start(this, ((BookClubItemView) view).data.getBookId(),
                    ((BookClubItemView) view).data.getBookName());
        }
    }

    public void onBackPressed() {
        if (null != loginDialog && loginDialog.getVisibility() == View.VISIBLE)
            loginDialog.setVisibility(View.GONE);
        else
            getParent().onBackPressed();
    }

    protected void onPause() {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (v == loginDialog)
            return true;

        return false;
    }

    private void dismissLoading() {
        // Hides the overlay only when it is showing, so onChanged calls from any load source are
        // harmless.
        if (loadingDialog.isShowing())
            loadingDialog.hide();
    }

    @Override
    public void onChanged() {
        dismissLoading();
        // needRefresh marks a load started by pull-to-refresh, so only that load resets the
        // header; loads from onResume or login leave it alone.
        if (needRefresh) {
            needRefresh = false;
            listView.resetHeader();
        }
        refreshEmptyState();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void onRefresh() {
        // The flag is set before the refresh call, so it is already in place if the model reports
        // back before returning.
        needRefresh = true;
        refreshData();
    }

    @Override
    public void onAlertLeftClick(View v) {
        loginDialog.setVisibility(View.GONE);
    }

    @Override
    public void onAlertRightClick(View v) {
        startActivityForResult(new Intent(this, ActivityAccountLogin.class), loginRequestCode);
        loginDialog.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the login screen reloads the clubs; a cancelled login leaves them
        // as they are.
        if (requestCode == loginRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                clubModel.refresh();
            }
        }
    }

    final void showLoginDialog() {
        // The prompt view is built once and then reused. It is added at full size to the root
        // FrameLayout so it covers the screen, and its touch listener consumes touches.
        if (loginDialog != null) {
            loginDialog.setVisibility(View.VISIBLE);
            return;
        }
        loginDialog = new TwoButtonAlertView(
                this, "登录提示", "关注书吧需先登录，是否登录？",
                "取消", "确定");
        loginDialog.setOnTouchListener(this);
        loginDialog.setOnLeftClickListener(this);
        loginDialog.setOnRightClickListener(this);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout) findViewById(R.id.main_bg)).addView(loginDialog, params);
        loginDialog.getViews();
        loginDialog.setVisibility(View.VISIBLE);
    }
}
