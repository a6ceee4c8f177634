/*
 * Shows one book club's detail screen: title, cover, follower and post counts, a follow button,
 * optional chapter-chase and vote areas, and two lists of top items and feed items. The club model
 * comes from a shared cache by id. onCreate flags it for refresh and draws what it already holds,
 * and onResume reloads it behind a progress overlay. The model's onResult callback then copies its
 * lists and redraws the views. Following goes through AttentionHelper only when logged in;
 * otherwise an in-layout login prompt is added over the screen.
 */
package cn.cydevex.reader.ui.book_club;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.util.Logger;
import cn.cydevex.reader.AlertLeftClickListener;
import cn.cydevex.reader.AlertRightClickListener;
import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.StartupPromptHelper;
import cn.cydevex.reader.TwoButtonAlertView;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.club.AttentionHelper;
import cn.cydevex.reader.model.club.AttentionListener;
import cn.cydevex.reader.model.club.ChapterArgs;
import cn.cydevex.reader.model.club.ClubInfo;
import cn.cydevex.reader.model.club.ClubInfoCache;
import cn.cydevex.reader.model.club.ClubInfoCallback;
import cn.cydevex.reader.model.club.FeedItem;
import cn.cydevex.reader.model.club.FeedItemType;
import cn.cydevex.reader.model.club.TopItem;
import cn.cydevex.reader.model.club.TopItemType;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.book_club.discuss_area.ActivityClubPostList;
import cn.cydevex.reader.ui.widget.KDImageView;
import cn.cydevex.ui.widget.ProgressHud;

import java.util.ArrayList;
import java.util.List;

public class ActivityBookClubInfo extends BaseActivity
        implements View.OnClickListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener, AlertLeftClickListener, AlertRightClickListener, AttentionListener, ClubInfoCallback {

    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    private static String EXTRA_CLUB_ID = "book club id";
    private static String EXTRA_CLUB_NAME = "book club name";
    private TextView followButton;
    private TextView rankTitleView;
    private TextView newChapterTitleView;
    private TextView leftCountView;
    private TextView rightCountView;
    private TextView voteCountView;
    private TextView rankNameView;
    private ListView grabListView;
    private KDImageView coverImage;
    private TextView followerCountView;
    private TextView postCountView;
    private ListView talkListView;
    private View grabEmptyView;
    private TextView clubNameView;
    private View publishChapterView;
    private View voteChapterView;
    private ClubInfoPairAdapter talkAdapter;
    private ClubInfo clubInfo;
    private ClubInfoSingleAdapter grabAdapter;
    private View postView;
    private TextView threadCountView;
    private TextView memberCountView;
    /**
     * Current follow state. refreshFollowButton sets it from the model, then each successful
     * follow result replaces it.
     */
    private boolean followed;
    private int followerCount;

    private TwoButtonAlertView loginDialog;
    /**
     * Set on the first onResume; the null check keeps later resumes from creating another
     * StartupPromptHelper.
     */
    private Object eventListener;

    private int clubId;
    private String clubName;
    /**
     * Request code used when the login prompt launches the login activity.
     */
    private int requestCode = 1;
    /**
     * loadData replaces these lists wholesale. onItemClick indexes them by list position and casts
     * entries to TopItem or FeedItem, so they must match what the lists show.
     */
    ArrayList grabItems = new ArrayList();
    ArrayList talkItems = new ArrayList();

    public static void start(Context context, int clubId, String clubName) {
        Logger.log("book club info");
        Intent intent = new Intent(context, ActivityBookClubInfo.class);
        // -1 means no club, so no extras are added and onCreate falls back to id 0 and a null
        // name.
        if (clubId != -1) {
            intent.putExtra(EXTRA_CLUB_ID, clubId);
            intent.putExtra(EXTRA_CLUB_NAME, clubName);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_bookclub_info);
        clubId = getIntent().getIntExtra(EXTRA_CLUB_ID, 0);
        clubName = getIntent().getStringExtra(EXTRA_CLUB_NAME);
        // The cached model is fetched by id and only flagged for refresh here; the load itself
        // runs in onResume, which follows onCreate in the activity lifecycle.
        clubInfo = ClubInfoCache.getInstance().getClubInfo(clubId);
        clubInfo.requestRefresh();
        initViews();
        bindListeners();
        // Must run after initViews, because refreshViews writes to the views found there; it shows
        // whatever the cached model already holds before the reload ends.
        loadData();
    }

    protected void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
        if (clubInfo.isRefreshPending()) {
            // The overlay is hidden in onResult. The model calls onResult after loading, because
            // bindListeners registered this activity as its callback.
            ProgressHud.show(this);
            clubInfo.load();
        }

        if (null == eventListener) {
            eventListener = new StartupPromptHelper(this, false);
        }
    }


    protected void onDestroy() {
        super.onDestroy();
        killRemoteProcess();
        // Unregistering the callback stops the shared cached model from calling into this
        // destroyed activity.
        clubInfo.setCallback(null);
    }

    // Kills this app's ":remote" process if it is running.
    private void killRemoteProcess() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = mActivityManager.getRunningAppProcesses();
            String processName = getPackageName() + ":remote";
            if (runningProcesses != null) {
                List<ActivityManager.RunningAppProcessInfo> AppProcessInfos = new ArrayList<ActivityManager.RunningAppProcessInfo>();
                int size = runningProcesses.size();
                for (int i = 0; i < size; i++) {
                    ActivityManager.RunningAppProcessInfo AppProcess = runningProcesses.get(i);
                    String name = runningProcesses.get(i).processName;
                    // The name match ignores case, and the loop stops after killing the first
                    // matching process.
                    if (name != null && name.equalsIgnoreCase(processName)) {
                        android.os.Process.killProcess(AppProcess.pid);
                        return;
                    }
                }
            }
        }
    }

    private void initViews() {
        clubNameView = (TextView) findViewById(R.id.book_club_info_title);
        coverImage = (KDImageView) findViewById(R.id.main_book_club_info_cover);
        followerCountView = (TextView) findViewById(R.id.main_bookclub_info_followers);
        postCountView = (TextView) findViewById(R.id.main_bookclub_info_posts);
        followButton = (TextView) findViewById(R.id.main_bookclub_info_follow);

        newChapterTitleView = (TextView) findViewById(R.id.main_bookclub_info_new_chapter_title);
        rankNameView = (TextView) findViewById(R.id.main_bookclub_info_rank_title);
        voteCountView = (TextView) findViewById(R.id.main_bookclub_info_rank_content);
        rankTitleView = (TextView) findViewById(R.id.main_bookclub_info_rank_hint);
        leftCountView = (TextView) findViewById(R.id.main_bookclub_info_rank_left_count);
        rightCountView = (TextView) findViewById(R.id.main_bookclub_info_rank_right_count);

        voteChapterView = findViewById(R.id.main_bookclub_info_rank_area);
        publishChapterView = findViewById(R.id.main_bookclub_info_chapter_area);

        grabEmptyView = findViewById(R.id.main_bookclub_info_read_bottom_empty);
        grabListView = (ListView) findViewById(R.id.main_bookclub_info_read);

        talkListView = (ListView) findViewById(R.id.main_bookclub_info_talk);

        grabAdapter = new ClubInfoSingleAdapter(this);
        grabListView.setAdapter(grabAdapter);
        talkAdapter = new ClubInfoPairAdapter(this);
        talkListView.setAdapter(talkAdapter);

        postView = findViewById(R.id.main_bookclub_info_open_post_list);
        memberCountView = (TextView) findViewById(R.id.main_bookclub_info_members);
        threadCountView = (TextView) findViewById(R.id.main_bookclub_info_threads);
    }


    @Override
    public void onResult(boolean successful, String error) {
        // Hides the overlay shown in onResume. On success the lists and views are redrawn from the
        // model; on failure the model's error text is toasted and the old content stays.
        ProgressHud.hide(this);
        if (successful)
            loadData();
        else
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    private void loadData() {
        grabItems = clubInfo.getTopItems();
        talkItems = clubInfo.getBoardItems();
        refreshViews();
    }

    private void refreshViews() {
        if (clubInfo.getTiebaShowMode() == 1) {
            onEmptyRefresh();
        }

        // The placeholder shows only when there are no top items; the list adapters are refreshed
        // either way.
        if (grabItems.isEmpty()) {
            grabEmptyView.setVisibility(View.VISIBLE);
        } else {
            grabEmptyView.setVisibility(View.GONE);
        }

        grabAdapter.notifyDataSetChanged();
        talkAdapter.notifyDataSetChanged();

        // Falls back to the name passed in the intent when the model has no book name yet; the 吧
        // suffix is appended in both cases.
        if (clubInfo.getBookName() == null) {
            clubNameView.setText(clubName + "吧");
        } else {
            clubNameView.setText(clubInfo.getBookName() + "吧");
        }
        coverImage.loadCover(clubInfo.getCoverCount(), clubInfo.getBookName());

        followerCountView.setText("关注：" + clubInfo.getActiveCount());
        // Seeded from the model here, then adjusted locally by applyFollowed until the next load.
        // For example, 10 followers becomes 11 after a successful follow.
        followerCount = clubInfo.getActiveCount();

        postCountView.setText("帖子：" + clubInfo.getPostCount());

        refreshFollowButton();

        refreshChapterInfo();
    }

    private void onEmptyRefresh() {
    }

    private void refreshChapterInfo() {
        // -1 from the model means there is no such board, and the matching area is hidden.
        // Otherwise the chase area shows the board name, and the vote area shows name, owner,
        // intro and both counts in parentheses, for example 12 becomes (12).
        if (-1 != clubInfo.getChaseBoardId()) {
            publishChapterView.setVisibility(View.VISIBLE);
            newChapterTitleView.setText(clubInfo.getChaseBoardName());
        } else {
            publishChapterView.setVisibility(View.GONE);
        }

        if (-1 != clubInfo.getBoardId()) {
            voteChapterView.setVisibility(View.VISIBLE);

            rankNameView.setText(clubInfo.getBoardName());
            rankTitleView.setText(clubInfo.getOwnerName());
            voteCountView.setText(clubInfo.getIntro());
            leftCountView.setText("("+clubInfo.getAcceptCount()+")");
            rightCountView.setText("("+clubInfo.getRejectCount()+")");
        } else {
            voteChapterView.setVisibility(View.GONE);
        }
    }

    private void refreshFollowButton() {
        // The model's isAdmin flag is taken as the follow state. True shows the unfollow style and
        // text; false shows the follow style and text.
        followed = clubInfo.isAdmin();
        if (clubInfo.isAdmin()) {
            followButton.setBackgroundResource(R.drawable.selector_btn_unfollow);
            followButton.setText("取消关注");
        } else {
            followButton.setBackgroundResource(R.drawable.selector_btn_follow);
            followButton.setText("关注该吧");
        }
    }


    private void bindListeners() {
        followButton.setOnClickListener(this);
        voteChapterView.setOnClickListener(this);
        publishChapterView.setOnClickListener(this);
        grabListView.setOnItemClickListener(this);
        talkListView.setOnItemClickListener(this);
        findViewById(R.id.main_bookclub_info_back).setOnClickListener(this);
        // With the callback registered here, onResult can handle the load that onResume starts.
        clubInfo.setCallback(this);
        postView.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (parent == grabListView) {
            // Only chapter and rank items open a screen; other types are ignored. A chapter item's
            // args are cast to ChapterArgs to get the book and chapter ids.
            if (TopItemType.kChapter == ((TopItem) grabItems.get(position)).type) {
                ChapterArgs args = (ChapterArgs) ((TopItem) grabItems.get(position)).args;
                int chapterIdx = args.chapterId;
                ActivityOldChapterRead.start(this, args.bookId, chapterIdx);

            } else if (TopItemType.kRank == ((TopItem) grabItems.get(position)).type) {
                ActivityGrabBookRank.start(this,clubId);
            }
        } else if (parent == talkListView) {
            // Feed items open either the chapter list or the post list for this club; other types
            // are ignored.
            FeedItemType type = ((FeedItem) talkItems.get(position)).type;
            if (FeedItemType.kGrabBookView == type) {
                ActivityGrabBookChapterList.start(this,clubId);
            } else if (FeedItemType.kTalkAboutView == type) {
                ActivityClubPostList.start(this, clubId, clubInfo.getBookName());
            }
         }
    }


    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.a.a_2.a(this);

    }

    @Override
    public void onAlertLeftClick(View v) {
        loginDialog.setVisibility(View.GONE);
    }

    @Override
    public void onAlertRightClick(View v) {
        // The prompt is hidden right after the login activity is launched; the request code
        // identifies the result.
        startActivityForResult(new Intent(this, ActivityAccountLogin.class), requestCode);
        loginDialog.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the login prompt are consumed, so views beneath it get none while it is
        // shown.
        if (v == loginDialog)
            return true;

        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first hides a visible login prompt; the screen is left only when no prompt is
        // showing.
        if (null != loginDialog && loginDialog.getVisibility() == View.VISIBLE)
            loginDialog.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_bookclub_info_back:
                finish();
                break;
            case R.id.main_bookclub_info_rank_area:
                openVote();
                break;
            case R.id.main_bookclub_info_chapter_area:
                openPublishChapter();
                break;

            case R.id.main_bookclub_info_follow:
                onFollowClick();
                break;
            case R.id.main_bookclub_info_open_post_list:
                ActivityClubPostList.start(this, clubId, clubInfo.getBookName());
                break;
        }
    }

    private void openPublishChapter() {
        int board_id = clubInfo.getChaseBoardId();
        String board_name = clubInfo.getChaseBoardName();

        ActivityPublishNewChapter.start(this, clubId, board_id, board_name);
    }

    private void openVote() {

        int board_id = clubInfo.getBoardId();
        ActivityVoteChapter.start(this, clubId, board_id);
    }

    private void sendFollowRequest() {
        // Asks for the opposite of the current state: follow when not followed, unfollow when
        // followed. The answer comes back in onResult.
        AttentionHelper.startAttention(clubId, !followed,
                this);
    }

    /**
     * Changes only local state. The adjusted count stays until refreshViews reseeds it from the
     * model; following adds one, unfollowing subtracts one, so 11 returns to 10.
     */
    private void applyFollowed(boolean followed) {
        this.followed = followed;
        if (this.followed) {
            followButton.setBackgroundResource(R.drawable.selector_btn_unfollow);
            followButton.setText("取消关注");
            ++followerCount;
            followerCountView.setText("关注：" + followerCount);
        } else {
            followButton.setBackgroundResource(R.drawable.selector_btn_follow);
            followButton.setText("关注该吧");
            --followerCount;
            followerCountView.setText("关注：" + followerCount);
        }
    }

    @Override
    public void onResult(int booId, boolean followed, boolean successful, String error) {
        if (successful)
            applyFollowed(followed);
        else
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    private void onFollowClick() {
        // Logged-in users send the request at once; others get the login prompt first.
        if (AccountManager.getInstance().isLoggedIn()) {
            sendFollowRequest();
        } else {
            showLoginDialog();
        }
    }

    private void showLoginDialog() {
        // The prompt view is built once and reused; later calls only make it visible again.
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
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) findViewById(R.id.main_bg)).addView(loginDialog, params);
        loginDialog.getViews();
        loginDialog.setVisibility(View.VISIBLE);
    }
}
