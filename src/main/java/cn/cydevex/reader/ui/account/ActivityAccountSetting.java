/*
 * Personal-center screen that shows login state, nickname and avatar, the app version, and a
 * do-not-disturb toggle. It also opens login, the personal home page, feedback and app sharing.
 * refreshUserState reads AccountManager and sets every login-dependent view. It runs at creation
 * and again when the login screen (request code 1) returns RESULT_OK. Avatar loading follows the
 * same path as the profile screen: a cached bitmap is shown at once, otherwise a download is
 * started on the AvatarHolder. This activity listens for the result until onDestroy detaches it.
 */
package cn.cydevex.reader.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.cydevex.reader.ActivityBookList;
import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.UpdateDialogs;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.AvatarHolder;
import cn.cydevex.reader.model.account.AvatarListener;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.account.zhanghao.ActivityPersonalHomePageSetting;
import cn.cydevex.util.AppUtil;
import cn.cydevex.util.Logger;

import com.umeng.analytics.MobclickAgent;

public class ActivityAccountSetting extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, AvatarListener {

	private View backButton, loginRow, mainRow, shareRow, loginPrompt, logoutRow,homePageRow;
	private ToggleButton syncToggle;
	private AvatarHolder avatarRequest;
	private Bitmap avatarBitmap;// 将头像读取出来
														// 并缓存
	private TextView nicknameText, versionText;
	private ImageView avatarView;
	private Bitmap defaultAvatar;
	private int pendingValue = -1;

	public static void start(Context context) {
		Logger.log(" personal center");
		Intent intent = new Intent(context, ActivityAccountSetting.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log("enter");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
		initViews();
		bindListeners();
		refreshUserState();
	}

	public void initViews() {

		loginRow = findViewById(R.id.user_info_view);
		backButton = findViewById(R.id.barLeftButton);
		syncToggle = (ToggleButton) findViewById(R.id.msgStatToggle);
		// The toggle starts from the stored no-disturb flag; its click handler writes the new
		// checked state back to the same page state.
		syncToggle.setChecked(Reader.getAppInstance().getPageState().isNoDisturb());
		mainRow = findViewById(R.id.feedback);
		shareRow = findViewById(R.id.share);// 推荐给朋友
		loginPrompt = findViewById(R.id.tip_textview);
		nicknameText = (TextView) findViewById(R.id.user_name);
		avatarView = (ImageView) findViewById(R.id.user_image);
		logoutRow = findViewById(R.id.logout);
		versionText = (TextView) findViewById(R.id.version2);// 版本信息
		homePageRow = findViewById(R.id.home_page_message_box);//个人主页
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		syncToggle.setOnClickListener(this);
		mainRow.setOnClickListener(this);
		shareRow.setOnClickListener(this);
		loginRow.setOnClickListener(this);
		logoutRow.setOnClickListener(this);
		homePageRow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barLeftButton:
			// Only the bar button reports RESULT_OK to the caller; the system back key in
			// onBackPressed leaves the default result.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.msgStatToggle:
			Reader.getAppInstance().getPageState().setNoDisturb(syncToggle.isChecked());
			break;
		case R.id.feedback:
			// The feedback row calls the static refresh on ActivityMain and does not open a screen
			// here.
			ActivityMain.refreshFeedback();
			break;
		case R.id.user_info_view:
			openLogin();
			break;
		case R.id.home_page_message_box:
			ActivityPersonalHomePageSetting.start(this);
			break;
		case R.id.share:
			// Shares the app through ActivityBookList, passing the "shareapp" tag.
			ActivityBookList.shareApp(this, "shareapp");
			break;
		case R.id.logout:
			showLogoutDialog();
			break;
		}
	}

	private void showLogoutDialog() {
		// The logout row calls UpdateDialogs.checkAndShowUpdate with false; nothing in this method
		// touches the account.
		UpdateDialogs.checkAndShowUpdate(this, false);
	}

	
	private void openLogin() {
		Intent login = new Intent(this, ActivityAccountLogin.class);
		startActivityForResult(login, 1);
	}

	/**
	 * Decoded on first use only, and shared by the logged-out state and the no-avatar state until
	 * onDestroy recycles it.
	 */
	private Bitmap getDefaultAvatar() {
		if (defaultAvatar == null) {
			defaultAvatar = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_avatar);
		}
		return defaultAvatar;
	}

	private void recycleDefaultAvatar() {
		if (defaultAvatar != null) {
			defaultAvatar.recycle();
			defaultAvatar = null;
		}
	}
	
	/*
	 * 取消下载头像
	 */
	private void cancelAvatarRequest() {
		if (avatarRequest != null) {
			avatarRequest.removeListener(this);
			avatarRequest = null;
		}
	}


	private void refreshUserState() {
		String version = AppUtil.getVersionName(this);
		// The label shows the version name from AppUtil after the fixed prefix, whether or not the
		// user is logged in.
		versionText.setText("当前版本：" + version);

		AccountManager accountManager = AccountManager.getInstance();
		if (accountManager.isLoggedIn()) {
			loginPrompt.setVisibility(View.GONE);
			// When logged in, the user row is disabled so tapping it does not open the login
			// screen again; the logged-out branch enables it again.
			loginRow.setEnabled(false);

			nicknameText.setText(accountManager.getNickname());
			
			// Detaches from any earlier download before a holder may be registered again, because
			// this method runs again after every successful login.
			cancelAvatarRequest();
			AvatarHolder avatarHolder = accountManager.getAvatar();
			if (avatarHolder != null) {
				avatarBitmap = avatarHolder.getAvatar();
				// A cached avatar is shown at once. Otherwise this activity registers on the
				// holder and starts a download, and the image arrives in onAvatarResult.
				if (avatarBitmap != null) {
					avatarView.setImageBitmap(avatarBitmap);
				} else {
					avatarRequest = avatarHolder;
					avatarRequest.addListener(this);
					avatarRequest.downloadAvatar();
				}
			} else {
				avatarView.setImageBitmap(getDefaultAvatar());
			}
		} else {
			nicknameText.setText("点击登录");
			loginPrompt.setVisibility(View.VISIBLE);
			loginRow.setEnabled(true);
			avatarView.setImageBitmap(getDefaultAvatar());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login screen's RESULT_OK rebuilds the views; other results change nothing here
		// before reaching the superclass.
		if (1 == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				refreshUserState();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		Logger.log("enter");
		// Frees the default bitmap and detaches from any pending download before the superclass
		// teardown runs.
		recycleDefaultAvatar();
		cancelAvatarRequest();
		super.onDestroy();
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onAvatarResult(boolean success, String error) {
		// On failure, or after the request was cancelled, the avatarBitmap already held is shown
		// again; that can be null.
		if (success && avatarRequest != null) {
			avatarBitmap = avatarRequest.getAvatar();
		}
		avatarView.setImageBitmap(avatarBitmap);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
