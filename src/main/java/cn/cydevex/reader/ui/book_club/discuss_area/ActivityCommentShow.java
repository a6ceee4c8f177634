/*
 * Shows one club comment with its replies and lets the user reply to the comment or to a single
 * reply, or delete either. start hands the comment, the target reply and the PostDetail to
 * onCreate through static fields, because these objects are not put in the intent. onCreate moves
 * them into instance fields and clears the statics. Loading, replying and deleting all go through
 * the PostDetail, whose callbacks hide the progress HUD and redraw the comment view. replyMode and
 * replyTarget decide what submitReply posts, and enterReplyMode and exitReplyMode toggle the input
 * bar, padding and grey mask.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.club.comment.ActionCallback;
import cn.cydevex.reader.model.club.comment.CommentActionCallback;
import cn.cydevex.reader.model.club.comment.CommentItem;
import cn.cydevex.reader.model.club.comment.ItemActionCallback;
import cn.cydevex.reader.model.club.comment.ListActionCallback;
import cn.cydevex.reader.model.club.comment.PostDetail;
import cn.cydevex.reader.model.club.comment.ReplyCallback;
import cn.cydevex.reader.model.club.comment.ReplyItem;
import cn.cydevex.reader.ui.widget.EditToolBar;
import cn.cydevex.reader.ui.widget.SDAlertDlg;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;

public class ActivityCommentShow extends BaseActivity implements
		View.OnClickListener, ActionCallback, CommentActionCallback,
		ItemActionCallback, ListActionCallback, ReplyCallback,
		ViewCommentListener {
	/**
	 * Hand-off slots filled by start and read once in onCreate. They hold one pending screen at a
	 * time, so a second start before the first onCreate overwrites them.
	 */
	private static PostDetail pendingPresenter;
	private static CommentItem pendingComment;
	private static ReplyItem pendingReply;

	public static void start(Activity ac, CommentItem comment,
			ReplyItem replyItem, PostDetail presenter, boolean showSoft,
			int requestCode) {
		pendingComment = comment;
		pendingReply = replyItem;
		pendingPresenter = presenter;
		
		Intent intent = new Intent(ac, ActivityCommentShow.class);
		intent.putExtra("showSoft", showSoft);
		ac.startActivityForResult(intent, requestCode);
		
	}

	private ClubCommentItemView commentView;
	CommentItem comment;
	private LinearLayout commentContainer;
	PostDetail presenter;
	private EditToolBar toolBar;
	/** 表示回复模式 */
	public DiscussCommentAction replyMode = DiscussCommentAction.KReplyComment;

	/**
	 * The reply being answered in KReplyReply mode; it is set from the start argument or from
	 * onSubReplyClick and cleared after every send.
	 */
	private ReplyItem replyTarget;
	private boolean showKeyboardOnOpen;

	/**
	 * Read once from resources; exitReplyMode reapplies it and enterReplyMode drops the padding to
	 * 0.
	 */
	private int bottomPadding;

	private LinearLayout maskLayout;
	private LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		comment = pendingComment;
		replyTarget = pendingReply;
		presenter = pendingPresenter;

		// Cleared right away so the static fields stop holding the objects once this screen owns
		// them.
		pendingComment = null;
		pendingPresenter = null;
		pendingReply = null;

		showKeyboardOnOpen = getIntent().getBooleanExtra("showSoft", false);
		setContentView(R.layout.activity_comment_show);
		initViews();
		bindListeners();
		// The layout and listeners are set up before this check, so a missing presenter still
		// closes the screen after inflating it.
		if (presenter == null) {
			finish();
			return;
		}
		loadComments();
	}

	private void initViews() {
		bottomPadding = (int) getResources().getDimension(
				R.dimen.club_comment_bottom_padding);

		contentLayout = (LinearLayout) findViewById(R.id.rltcommentcontent);
		commentContainer = (LinearLayout) findViewById(R.id.commentcontainer);
		// 灰色蒙版的背景,用于点击回复之后，呼出软键盘
		maskLayout = (LinearLayout) findViewById(R.id.rltmask);

		commentView = new ClubCommentItemView(this);
		// 评论项初始化自己
		commentView.setViewCommentListener(this);
		commentView.hideDivider();
		commentContainer.addView(commentView);

		toolBar = (EditToolBar) findViewById(R.id.toolbar);
	}

	// 为控件设置点击监听事件
	private void bindListeners() {
		// 发布评论或者发布回复监听事件
		toolBar.setListener(this);
		// 点击灰色遮罩层关闭评论详情
		maskLayout.setOnClickListener(this);
	}

	// 处理控件的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// checkLogin only shows a prompt and returns nothing, so the login state is checked
			// again before submitReply runs.
			case R.id.btn_send:
				// 检查登陆
				checkLogin();
				if (!AccountManager.getInstance().isLoggedIn()) {
					break;
				}
				// 提交回复内容
				submitReply();
				break;
			case R.id.actionbarLeftBn:
				finish();
				break;
			// Tapping the grey mask closes the screen. enterReplyMode hides the mask, so this only
			// fires outside reply mode.
			case R.id.rltmask:
				finish();
				break;
		}
	}

	// 检查登陆
	private void checkLogin() {
		// Only shows a dialog. Callers continue regardless, so the reply and delete handlers still
		// open their UI for a logged-out user, and the send path checks login again itself.
		if (!AccountManager.getInstance().isLoggedIn()) {
			SDAlertDlg.create("提示", "请先登录", this,
					new ActivityCommentShowLoginListener(this));
		}
	}

	// 自动加载评论信息展示页
	private void loadComments() {
		// The cast picks which callback interface the presenter receives, because this activity
		// implements several of them.
		presenter.loadReplies(presenter.getPostId(), presenter.getClubId(), comment,
				(ListActionCallback) this);
	}

	private void submitReply() {
		// Empty text returns before the reset below, so reply mode, the target and the input stay
		// open for a retry. A non-empty send clears the input and leaves reply mode at once,
		// before the server answers; only the toast and the redraw wait for the callback.
		switch (replyMode) {
			case KReplyComment:
				String content = toolBar.getEditTextStr();
				if (content.length() != 0) {
					ProgressHud.show(this);
					presenter.addCommentReply(presenter.getPostId(), presenter.getClubId(),
							comment, content, this);
				} else {
					Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
					return;
				}
				break;
			case KReplyReply:
				String contentValue = toolBar.getEditTextStr();
				if (contentValue.length() != 0) {
					ProgressHud.show(this);
					presenter.addReply(presenter.getPostId(), presenter.getClubId(),
							comment, replyTarget, contentValue, this);
				} else {
					Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
					return;
				}
				break;
		}

		exitReplyMode();
		replyMode = DiscussCommentAction.KReplyComment;
		// 清空
		toolBar.getEditText().setText("");
		toolBar.setHint("说点什么吧...");
		toolBar.hideInput();
		replyTarget = null;
	}

	// 进入回复模式
	private void enterReplyMode() {
		contentLayout.setPadding(0, 0, 0, 0);
		// 进入二级回复模式
		if (replyMode == DiscussCommentAction.KReplyReply) {
			// 软键盘提示内容
			String replyTips = "回复 " + replyTarget.getUserName() + ":";
			toolBar.setHint(replyTips);
		}
		// 隐藏灰色蒙版
		maskLayout.setVisibility(View.GONE);
		// 显示输入内容
		toolBar.showInput();
		// 获取焦点
		toolBar.getFocus();

		// 弹出软键盘
		DisplayUtil.showSoftInput(toolBar.getEditText(), this);
	}

	// 退出回复模式
	private void exitReplyMode() {
		DisplayUtil.hideKeyboard(this);
		contentLayout.setPadding(0, 0, 0, bottomPadding);
		maskLayout.setVisibility(View.VISIBLE);
	}

	private void dismissLoading() {
		if (ProgressHud.isShowing(this)) {
			ProgressHud.hide(this);
		}
	}

	private void reloadComments() {
		// Rebinds commentView from the held comment object without making a new request.
		commentView.setCommentShowAll(comment);
	}

	@Override
	public void onSubReplyClick(CommentItem sender, ReplyItem replyItem) {
		checkLogin();
		replyTarget = replyItem;
		// 二级回复模式
		replyMode = DiscussCommentAction.KReplyReply;
		enterReplyMode();
	}

	/**
	 * 删除回复
	 */
	@Override
	public void onSubReplyReplyClick(CommentItem commentItem, ReplyItem replyItem) {
		// This handler asks to delete the tapped reply; the listener keeps replyItem for the
		// confirmed deletion.
		checkLogin();
		SDAlertDlg.create("提示", "确定删除此条回复吗？", this,
				new ActivityCommentShowReplyListener(this, replyItem));
	}

	@Override
	public void onCommentClick(CommentItem sender) {

	}

	@Override
	public void onReplyClick(CommentItem sender) {
		checkLogin();
		// 进入一级回复模式
		replyMode = DiscussCommentAction.KReplyComment;
		enterReplyMode();
	}

	@Override
	public void onMoreRepliesClick(CommentItem sender) {
		// This handler asks to delete the whole comment; a success ends in onCommentDeleted.
		checkLogin();
		// 删除这条评论
		SDAlertDlg.create("提示", "确定删除此条评论吗？", this,
				new ActivityCommentShowPublishListener(this));
	}

	/**
	 * 条目操作回调函数
	 */
	@Override
	public void onReplyDeleted(boolean result, String errInfo) {
		dismissLoading();
		if (result) {
			reloadComments();
			// 删除回复
			Toast.makeText(this, "回复删除成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, errInfo, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * On success, returns commentId with RESULT_OK to the activity that called
	 * startActivityForResult, then closes.
	 */
	@Override
	public void onCommentDeleted(boolean result, String errInfo) {
		dismissLoading();
		if (result) {
			Intent intent = new Intent();
			intent.putExtra("commentId", comment.getCommentId());
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(this, errInfo, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 回复点击回调函数
	 */
	@Override
	public void onCommentActionResult(boolean result, String errInfo) {
		dismissLoading();
		if (result) {
			reloadComments();
			Toast.makeText(this, "回复成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, errInfo, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onComplete(boolean result, String errInfo) {
		dismissLoading();
		if (result) {
			reloadComments();
			Toast.makeText(this, "回复成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, errInfo, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Result of loadComments. On success the comment is drawn, a target reply passed to start
	 * switches to reply-to-reply mode, and showSoft opens the input. On failure the screen closes
	 * after the toast.
	 */
	@Override
	public void onResult(boolean result, String errInfo) {
		dismissLoading();
		if (result) {
			// 初始化并绑定所有评论
			reloadComments();
			if (replyTarget != null) {
				replyMode = DiscussCommentAction.KReplyReply;
			}

			// 如果默认显示键盘
			if (showKeyboardOnOpen) {
				enterReplyMode();
			}
		} else {
			Toast.makeText(this, errInfo, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * 控制输入法的点击事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the input bar is open, a touch outside the toolbar's on-screen rectangle leaves
		// reply mode. Raw coordinates match the screen coordinates from getGlobalVisibleRect. The
		// event is still dispatched, so the touched view also receives it.
		if (toolBar.isInputShowing()) {
			Rect rc = new Rect();
			toolBar.getGlobalVisibleRect(rc);
			// 判断所获得输入内容的坐标是否在键盘呼出的有限区域内
			if (!rc.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				exitReplyMode();
				toolBar.setHint("说点什么吧...");
				toolBar.hideInput();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
