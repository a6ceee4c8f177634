/*
 * Confirm-dialog callback for ActivityCommentShow: when the user accepts, it opens the account
 * login screen from that activity.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.content.Intent;

import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.widget.OnConfirmListener;

class ActivityCommentShowLoginListener implements OnConfirmListener {
    // data members
    final ActivityCommentShow activity;

    // constructor
    ActivityCommentShowLoginListener(ActivityCommentShow activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(boolean ok) {
        // A false result means the dialog was declined, so no screen is launched.
        if (!ok) {
            return;
        }

        Intent intent = new Intent(activity, ActivityAccountLogin.class);
        activity.startActivity(intent);
    }
}
