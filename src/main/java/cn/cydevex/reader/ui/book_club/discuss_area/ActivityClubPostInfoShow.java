/*
 * Shows one club discussion post with its comment list. From here the user can comment on the
 * post, report it, delete it, and open or delete comments and replies. start() hands a PostDetail
 * over through a static field; onCreate takes it, builds a header view with the post fields above
 * a RefreshList, and loadPost() requests the detail with the HUD up. The activity passes itself as
 * the callback for PostDetail actions. The result methods hide the loader they used, redraw the
 * list from postModel.getComments() and adjust the local comment count. Login is checked before
 * reporting, sending, deleting, or opening a comment in reply mode.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import cn.cydevex.util.CommonUtils;
import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.LoadMoreFooterView;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.AvatarHolder;
import cn.cydevex.reader.model.account.AvatarListener;
import cn.cydevex.reader.model.club.comment.ActionCallback;
import cn.cydevex.reader.model.club.comment.CommentActionCallback;
import cn.cydevex.reader.model.club.comment.CommentItem;
import cn.cydevex.reader.model.club.comment.CommentListCallback;
import cn.cydevex.reader.model.club.comment.ItemActionCallback;
import cn.cydevex.reader.model.club.comment.PostActionCallback;
import cn.cydevex.reader.model.club.comment.PostDetail;
import cn.cydevex.reader.model.club.comment.ReplyActionCallback;
import cn.cydevex.reader.model.club.comment.ReplyItem;
import cn.cydevex.reader.ui.account.zhanghao.ActivityPersonalHomePage;
import cn.cydevex.reader.ui.widget.EditToolBar;
import cn.cydevex.reader.ui.widget.NavigationBar;
import cn.cydevex.reader.ui.widget.SDAlertDlg;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.ui.widget.ProgressHudController;
import cn.cydevex.ui.widget.list.RefreshList;

public class ActivityClubPostInfoShow extends BaseActivity implements View.OnClickListener,AvatarListener, ActionCallback
        , ReplyActionCallback, CommentActionCallback, PostActionCallback, ItemActionCallback, CommentListCallback ,ViewCommentListener{
    private NavigationBar navBar;
    private TextView postTitle;
    private ImageView avatarView;
    private TextView authorView;
    private TextView timeView;
    private TextView contentView;
    private ImageView commentButton;
    private TextView commentCountView;
    private LinearLayout actionLayout;
    private TextView replyButton;

    RefreshList commentList;
    private LoadMoreFooterView commentFooter;

    private ProgressHudController loadingDialog;

    private ClubPostInfoCommentAdapter commentAdapter;
    private EditToolBar editToolBar;
    PostDetail postModel;
    /**
     * Changed by one after each successful add or delete, and by onActivityResult, instead of
     * reloading the post.
     */
    private int commentCount;
    /**
     * Set only when the avatar has to be downloaded, so onDestroy knows whether there is a
     * listener to remove.
     */
    private AvatarHolder avatarLoader;
    /**
     * Decides what sendComment does with the editor text; only KPublishComment sends anything.
     */
    public DiscussCommentAction commentMode = DiscussCommentAction.KPublishComment;

    /**
     * Hands the model from start() to onCreate, because the model is not put into the Intent.
     * onCreate clears it after taking it, so it serves only one launch.
     */
    private static PostDetail pendingRequest;

    /**
     * The caller receives this activity's result under requstCode; onPostDeleted sets RESULT_OK
     * before finishing.
     */
    public static void start(Activity activity, int requstCode,long clubId, long postId) {
        PostDetail model = new PostDetail(clubId,postId);
        pendingRequest = model;
        Intent intent = new Intent(activity, ActivityClubPostInfoShow.class);
        activity.startActivityForResult(intent, requstCode);
    }

    /**
     * Read from the launching Intent in onCreate. start() adds no such extra, so a launch through
     * start() leaves it at -1 and shouldScroll false.
     */
    long scrollToCommentId = -1; // -1表示不用滚到某个评论
    boolean shouldScroll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingDialog = new ProgressHudController(this);

        setContentView(R.layout.activity_club_postinfo_show);

        // A null model means no handoff is pending, for example when the activity is created again
        // after the field was cleared, so there is nothing to show.
        postModel = (PostDetail) pendingRequest;
        if (postModel == null) {
            finish();
            return;
        }
        pendingRequest = null;

        Intent intent = getIntent();
        scrollToCommentId = intent.getLongExtra("scrollToCommentId", -1);
        if(-1 != scrollToCommentId)
        {
            shouldScroll = true;
        }

        bindViews();
        bindListeners();

        loadPost();
    }

    private void loadPost() {
        ProgressHud.show(this);
        postModel.loadDetail(new PostInfoLoadCallback(this));
    }

    private void bindViews() {
        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        editToolBar = (EditToolBar) findViewById(R.id.fragment_edit_toolbar);
        // Inflated without a parent, so the header exists only as a list header view that scrolls
        // with the comments.
        View headerView = LayoutInflater.from(this).inflate(R.layout.club_post_header, null, false);
        postTitle = (TextView) headerView.findViewById(R.id.club_post_title);
        replyButton = (TextView) headerView.findViewById(R.id.report_post);
        avatarView = (ImageView) headerView.findViewById(R.id.avatar);
        authorView = (TextView) headerView.findViewById(R.id.author);
        timeView = (TextView) headerView.findViewById(R.id.time);
        contentView = (TextView) headerView.findViewById(R.id.content);
        commentButton = (ImageView) headerView.findViewById(R.id.add_comment);
        commentCountView = (TextView) headerView.findViewById(R.id.comment_count);
        actionLayout = (LinearLayout) headerView.findViewById(R.id.actionLayout);

        commentList = (RefreshList) findViewById(R.id.comment_list);
        commentFooter = new LoadMoreFooterView(this, commentList);


        commentList.addHeaderView(headerView);

        // create adapter
        commentAdapter = new ClubPostInfoCommentAdapter(this);
        commentList.setAdapter(commentAdapter);
    }

    private void bindListeners() {
        navBar.getLeftBn().setOnClickListener(this);
        editToolBar.setListener(this);


        replyButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        actionLayout.setOnClickListener(this);

        // The footer's refresh button is wired even while the footer is not attached; showComments
        // adds and removes the footer itself.
        commentFooter.findViewById(R.id.refresh).setOnClickListener(this);
        findViewById(R.id.user_info).setOnClickListener(this);
    }

    final void updateHeader() {
        // load avatar
        postTitle.setText(postModel.getTitle());
        // If the bitmap is cached it is shown directly; otherwise this activity listens on the
        // holder and starts a download. A post without a holder keeps the layout's default image.
        if (postModel.getAvatar() != null) {
            Bitmap avatar = postModel.getAvatar().getAvatar();
            if (avatar != null) {
                avatarView.setImageBitmap(avatar);
            } else {
                avatarLoader = postModel.getAvatar();
                avatarLoader.addListener(this);
                avatarLoader.downloadAvatar();
            }
        }

        // author name
        authorView.setText(postModel.getUserName());
        // time
        timeView.setText(CommonUtils.formatTime(postModel.getCreateTime()));
        // content
        contentView.setText(postModel.getText());
        // comment count
        commentCount = postModel.getPosition();
        // Seeded from postModel.getPosition().
        commentCountView.setText("" + commentCount);
        // The delete action stays visible only on the user's own post; this activity never makes
        // it visible again once it is hidden.
        if (!postModel.isOwnPost()) {
            actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the load-more footer while the model still has comments to fetch and detaches it
     * once all are loaded. The footer count check keeps it from being added or removed twice. The
     * post text is also redrawn before the adapter gets the list.
     */
    void showComments(List comments) {
        if (!postModel.isAllLoaded()) {
            if (commentList.getFooterViewsCount() == 0) {
                commentList.addFooterView(commentFooter);
            }
        } else {
            if (commentList.getFooterViewsCount() != 0) {
                commentList.removeFooterView(commentFooter);
            }
        }

        contentView.setText(postModel.getText());
        commentAdapter.setComments(comments);
    }

    @Override
    protected void onResume() {
        // Redraws from the shared model on every resume, which picks up changes made while another
        // screen, such as the comment screen, was on top.
        showComments(postModel.getComments());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the avatar was already cached or the post has none, because updateHeader sets
        // it only when a download starts.
        if (avatarLoader != null) {
            avatarLoader.removeListener(this);
        }
        // onDestroy also runs when onCreate finished early, before bindViews, and then the adapter
        // is null.
        if (commentAdapter != null) {
            commentAdapter.releaseImages();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case cn.cydevex.res.ViewIds.bnNavbarLeft:
                finish();
                break;
            case R.id.report_post:
                if (!AccountManager.getInstance().isLoggedIn()) {
                    showLoginPrompt();
                } else {
                    showReportDialog();
                }
                break;
            case R.id.add_comment: {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    showLoginPrompt();
                } else {
                    // Resetting the mode here makes the next send publish a new comment on the
                    // post.
                    commentMode = DiscussCommentAction.KPublishComment;
                    focusEditor();
                }
                break;
            }
            case R.id.refresh:
                reloadPost();
                break;
            case R.id.actionLayout:
                if (!AccountManager.getInstance().isLoggedIn()) {
                    showLoginPrompt();
                } else {
                    confirmDeletePost();
                }
                break;
            case R.id.btn_send:
                if (!AccountManager.getInstance().isLoggedIn()) {
                    showLoginPrompt();
                } else {
                    sendComment();
                }
                break;

            case R.id.user_info:
                ActivityPersonalHomePage.start(this,postModel.getUserId());
                break;
            default:
                break;
        }
    }

    private void showLoginPrompt() {
        DisplayUtil.hideKeyboard(this);
        SDAlertDlg.create("提示", "请先登录", this, new LoginRedirectListener(this));
    }

    private void showReportDialog() {
        SDAlertDlg.create("举报", "确定举报该帖子吗？", this, new ReportPostListener(this));
    }

    private void reloadPost() {
        // Uses the ProgressHudController rather than ProgressHud; onComplete hides it.
        loadingDialog.showMessage("加载中...");
        postModel.loadComments(postModel, this);
    }

    private void increaseCommentCount() {
        commentCount++;
        commentCountView.setText("" + commentCount);
    }

    private void decreaseCommentCount() {
        commentCount--;
        commentCountView.setText("" + commentCount);
    }

    private void openComment(CommentItem comment, ReplyItem reply, boolean commentMode) {
        // Request code 1 is the one onActivityResult treats as a result from the comment screen.
        ActivityCommentShow.start(this, comment, reply, postModel, commentMode, 1);
    }

    private void focusEditor() {
        editToolBar.getFocus();
        DisplayUtil.showSoftInput(editToolBar.getEditText(), this);
    }

    private void prepareEditor() {
        DisplayUtil.hideKeyboard(this);
        editToolBar.setHint("说点什么吧...");
    }

    private void sendComment() {
        // 点发送时关闭键盘
        prepareEditor();

        // Only KPublishComment is handled. In any other mode nothing is sent and the editor text
        // stays.
        switch (commentMode) {
            case KPublishComment: {
                String comment = editToolBar.getEditTextStr();// 返回发表评论的具体内容
                // The editor is emptied before the check, so the typed text is gone in both
                // branches; an empty send only shows a toast.
                editToolBar.getEditText().setText("");//清空编辑框
                if (comment.length() == 0) {// 当获取内容长度为0给出提示信息
                    Toast.makeText(this, "发送的内容不能为空", Toast.LENGTH_LONG).show();
                } else {
                    ProgressHud.show(this);
                    // The HUD shown here is hidden by hideLoading in the result callbacks.
                    postModel.addComment(postModel, comment, this);
                }
                break;
            }
        }
    }
    private void confirmDeletePost() {
        SDAlertDlg.create("提示", "确定删除这个帖子吗？", this, new ActivityClubPostInfoShowPublishListener(this));
    }


    /**
     * Checks first so that result methods can call it whether or not their action showed the HUD.
     */
    private void hideLoading() {
        if (ProgressHud.isShowing(this)) {
            ProgressHud.hide(this);
        }
    }

    /**
     * Opens the comment screen in reply mode for the given reply under its parent comment.
     */
    @Override
    public void onSubReplyClick(CommentItem parent, ReplyItem reply) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            showLoginPrompt();
        } else {
            openComment(parent, reply, true);
        }
    }

    @Override
    public void onSubReplyReplyClick(CommentItem parent, ReplyItem reply) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            showLoginPrompt();
        } else {
            // Asks the user to confirm deleting this reply; the listener receives both the parent
            // comment and the reply.
            SDAlertDlg.create("提示", "确定删除此条回复吗？", this, new ActivityClubPostInfoShowReplyListener(this, parent, reply));
        }
    }

    @Override
    public void onCommentClick(CommentItem comment) {
        // Viewing a comment needs no login, so it opens without reply mode.
        openComment(comment, null, false);
    }

    @Override
    public void onReplyClick(CommentItem comment) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            showLoginPrompt();
        } else {
            openComment(comment, null, true);
        }
    }

    @Override
    public void onMoreRepliesClick(CommentItem comment) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            showLoginPrompt();
        } else {
            // Asks the user to confirm deleting the whole comment.
            SDAlertDlg.create("提示", "确定删除此条评论吗？", this, new ActivityClubPostInfoShowSubReplyListener(this, comment));
        }
    }

    @Override
    public void onReplyActionResult(boolean success, String reason) {
        hideLoading();
        if (success) {
            // On success, adds one to the shown count without reloading, then redraws from the
            // model.
            increaseCommentCount();
            showComments(postModel.getComments());
            Toast.makeText(this, "评论发布成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCommentActionResult(boolean success, String reason) {
        // Unlike the other result methods, this one does not touch the HUD or the count.
        if (success) {
            showComments(postModel.getComments());
            Toast.makeText(this, "回复成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCommentDeleted(boolean success, String reason) {
        hideLoading();
        if (success) {
            // Only deleting a comment lowers the count by one; onReplyDeleted leaves the count
            // unchanged.
            decreaseCommentCount();
            showComments(postModel.getComments());
            Toast.makeText(this, "评论删除成功", Toast.LENGTH_LONG).show();
        } else {
            Log.e("reader", reason);
            Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onReplyDeleted(boolean success, String reason) {
        hideLoading();
        if (success) {
            showComments(postModel.getComments());
            Toast.makeText(this, "回复删除成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onComplete(boolean success, String reason) {
        // Pairs with reloadPost, which showed this controller.
        loadingDialog.hide();
        if (success) {
            showComments(postModel.getComments());
        } else {
            Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPostDeleted(boolean success, String reason) {
        hideLoading();
        if (success) {
            // The caller receives RESULT_OK with a post_id extra before the activity closes.
            Intent intent = new Intent();
            intent.putExtra("post_id", postModel.getClubId());
            setResult(RESULT_OK, intent);
            Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAvatarResult(boolean success, String reason) {
        // Stops listening on the post's avatar holder before handling the result, whatever the
        // outcome.
        postModel.getAvatar().removeListener(this);
        if (success) {
            avatarView.setImageBitmap(postModel.getAvatar().getAvatar());
        } else {
            Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from openComment. A RESULT_OK from the comment screen lowers the
        // shown count by one; any other request code goes to the base class.
        if(1 == requestCode)
        {
            if(Activity.RESULT_OK == resultCode)
            {
                decreaseCommentCount();
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
