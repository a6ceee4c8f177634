/*
 * On message 13 this handler writes the current time as kk:mm to the activity's bottom text and
 * posts message 13 to the activity's uiHandler again 30 seconds later. While auto reading is off,
 * it drops keep-screen-on once the user has been idle past the timeout.
 */
package cn.cydevex.reader.ui.read;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import java.lang.ref.WeakReference;

/**
 * 更新时间的handler
 *
 */
class ClockHandler extends Handler {
    /**
     * Weak, so a pending delayed message does not keep the activity reachable; once it is cleared,
     * messages are ignored.
     */
    WeakReference activityRef;

    public ClockHandler(ActivityRead activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        ActivityRead activity = (ActivityRead) activityRef.get();
        if (null != activity && null != activity.uiHandler
                && msg.what == 13) {
            long now = System.currentTimeMillis();
            activity.bottomTextView
                    .setText(DateFormat.format("kk:mm", now));
            activity.uiHandler.sendEmptyMessageDelayed(13,
                    30000);
            if(!activity.bookContentMgr.isAutoReading()){
                // Idle means no user activity for longer than autoReadTimeoutMs; with a 30 s tick,
                // the release can lag by up to that long.
                if (activity.lastUserActivityTime + ActivityRead.autoReadTimeoutMs < now) {
                    activity.stopKeepScreenOn();
                }
            }
        }
    }
}
