/*
 * Handler that calls startCountdown on the rebind verification activity for every message it
 * receives; it runs on the looper of the thread that built it.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.os.Handler;
import android.os.Message;

class RebindCountdownHandler extends Handler{
    final ActivityRebindByVerification_code activity;
    RebindCountdownHandler(ActivityRebindByVerification_code a) {
        super();
        activity = a;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.startCountdown();
    }
}
