/*
 * Lets a logged-in user write a title and body and publish them as a post in the club whose id
 * start puts in the intent. The right nav button runs submitPost, which checks login, trims and
 * validates both fields and hands them to PostPublisher. onComplete refreshes the club's cached
 * info and finishes with RESULT_OK, which the list screen's onActivityResult uses to reload.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.club.ClubInfoCache;
import cn.cydevex.reader.model.comment.post.PostCallback;
import cn.cydevex.reader.model.comment.post.PostPublisher;
import cn.cydevex.reader.ui.widget.NavigationBar;
import cn.cydevex.reader.ui.widget.SDAlertDlg;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;

/**
 * 发表帖子
 *
 */
public class ActivityPublishClubPost extends BaseActivity implements
		View.OnClickListener, PostCallback {

	private static String bookClubIdKey = "bookClubId";

	public static void start(Activity ac, int requestCode, long bookClubId) {
		Intent intent = new Intent(ac, ActivityPublishClubPost.class);
		intent.putExtra(bookClubIdKey, bookClubId);

		ac.startActivityForResult(intent, requestCode);
	}

	private EditText contentInput;
	private EditText titleInput;
	private NavigationBar navBar;

	private PostPublisher publishModel;
	private long bookClubId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publishModel = new PostPublisher();
		bookClubId = getIntent().getLongExtra(bookClubIdKey, -1);
		// -1 is the default for a missing extra; it closes the screen before any layout is set.
		if (-1 == bookClubId) {
			finish();
			return;
		}

		setContentView(R.layout.activity_publish_club_post);
		initViews();
		bindListeners();
	}

	public void initViews() {
		navBar = (NavigationBar) findViewById(R.id.navbar);
		titleInput = (EditText) findViewById(R.id.texttitle);
		contentInput = (EditText) findViewById(R.id.textcontent);
	}

	private void bindListeners() {
		navBar.getLeftBn().setOnClickListener(this);
		navBar.getRightBn().setOnClickListener(this);
	}

	/**
	 * 检查数据是否填写完全
	 */
	private void submitPost() {
		if (!AccountManager.getInstance().isLoggedIn()) {
			promptLogin();
		} else {
			// The HUD appears before validation, so each failed check must hide it again before
			// returning.
			ProgressHud.show(this);
			// 标题和内容都不能为空，并且进行空格的删除
			String title = titleInput.getText().toString().trim();
			String content = contentInput.getText().toString().trim();
			if (title.length() == 0) {
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
				dismissProgress();
				return;
			} else if (content.length() == 0) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
				dismissProgress();
				return;
			}
			// 数据检测没有问题之后就开始进行发布操作
			publishModel.publish(bookClubId, title, content, this);
		}
	}

	/**
	 * 隐藏加载的框体
	 */
	private void dismissProgress() {
		if (ProgressHud.isShowing(this)) {
			ProgressHud.hide(this);
		}
	}

	private void promptLogin() {
		DisplayUtil.hideKeyboard(this);
		SDAlertDlg.create("提示", "请先登录", this,
				new ActivityPublishClubPostLoginListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case cn.cydevex.res.ViewIds.bnNavbarLeft:
				finish();
				break;
			case cn.cydevex.res.ViewIds.bnNavbarRight:
				// 提交发表内容
				submitPost();
				break;
		}
	}

	@Override
	public void onComplete(boolean isSuccess, String errInfo) {
		ProgressHud.hide(this);
		if (isSuccess) {
			// Refreshes the cached info of this club after a successful post; the long id is cast
			// to int for the lookup.
			ClubInfoCache.getInstance().getClubInfo((int) bookClubId).requestRefresh();
			Toast.makeText(this, "帖子发表成功", Toast.LENGTH_LONG).show();
			// RESULT_OK carries no data; the list screen checks only the result code for request
			// 2.
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, errInfo, Toast.LENGTH_LONG).show();
		}
	}
}
