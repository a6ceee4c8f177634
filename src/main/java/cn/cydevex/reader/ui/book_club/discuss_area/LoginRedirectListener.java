/*
 * Confirm listener for a login prompt on the post detail screen: confirming starts the account
 * login activity, and cancelling does nothing.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.content.Intent;

import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.widget.OnConfirmListener;

// 未登录时确认后跳转到登陆界面
class LoginRedirectListener implements OnConfirmListener {

	LoginRedirectListener(ActivityClubPostInfoShow activity) {
		this.activity = activity;
	}

	final ActivityClubPostInfoShow activity;

	@Override
	public void onConfirm(boolean ok) {
		if (ok) {
			Intent intent = new Intent(activity,
					ActivityAccountLogin.class);
			activity.startActivity(intent);
		}
	}
}
