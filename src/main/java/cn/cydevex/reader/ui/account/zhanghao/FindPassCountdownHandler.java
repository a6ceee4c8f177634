/*
 * Handler that calls updateCountdown on the find-password verification activity for every message
 * it receives; it runs on the looper of the thread that built it.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.os.Handler;
import android.os.Message;

class  FindPassCountdownHandler extends Handler {
    final ActivityFindPassByVerification_code activity;
    FindPassCountdownHandler(ActivityFindPassByVerification_code a) {
        activity = a;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.updateCountdown();
    }
}
