/*
 * Confirm-dialog callback for ActivityPublishClubPost: accepting opens the account login screen
 * from that activity.
 */
package cn.cydevex.reader.ui.book_club.discuss_area;

import android.content.Intent;

import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.widget.OnConfirmListener;

class ActivityPublishClubPostLoginListener implements OnConfirmListener {
    // data members
    final ActivityPublishClubPost activity;

    // constructor
    ActivityPublishClubPostLoginListener(ActivityPublishClubPost activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(boolean ok) {
        // A false result means the dialog was declined, so nothing is started and the user stays
        // on the publish screen.
        if (!ok) {
            return;
        }

        Intent intent = new Intent(activity, ActivityAccountLogin.class);
        activity.startActivity(intent);
    }
}
