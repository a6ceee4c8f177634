package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.account.ActivityAccountSetting;
import cn.cydevex.reader.ui.account.ActivityPersonalCenter;
import cn.cydevex.reader.ui.widget.UserInfoPopup;

/**
 * Rows of the shelf's "more" popup, told apart by view id; the popup closes first. The account
 * row opens the personal centre, the bookshelf row downloads every shelf book, the history row
 * imports local files, feedback syncs the feedback and settings opens the account settings. The
 * about row only closes the popup.
 */
class AccountMenuClickListener implements View.OnClickListener {
	final ActivityBookList activity;
	final UserInfoPopup popup;

	AccountMenuClickListener(ActivityBookList activity, UserInfoPopup popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
		switch (v.getId()) {
			case R.id.account_layout:
				ActivityPersonalCenter.start(activity);
				break;
			case R.id.bookshelf_layout:
				activity.downloadAll();
				break;
			case R.id.history_layout:
				activity.openLocalFiles();
				break;
			case R.id.feedback_layout:
				ActivityMain.refreshFeedback();
				break;
			case R.id.settings_layout:
				ActivityAccountSetting.start(activity);
				break;
			case R.id.about_layout:
				break;
		}
	}
}
