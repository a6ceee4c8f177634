/*
 * Handles taps on push notifications. A plain message tap marks the message read in the local
 * store and tells each PushListener before default handling runs. Activity and URL actions are
 * sent to the PushMessageManager's own launch logic.
 */
package cn.cydevex.reader.model.account;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Iterator;

class NotificationClickHandler extends UmengNotificationClickHandler {
    final PushMessageManager manager;

    NotificationClickHandler(PushMessageManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Context con, UMessage msg) {
        // Marks the tapped message read via MessageDao before listeners are told, so they see the
        // updated unread state.
        manager.logClearedPush(msg);

        // notify listeners
        Iterator itor = new ArrayList(manager.listeners).iterator();
        while (itor.hasNext()) {
            PushListener l = (PushListener) itor.next();
            l.onMessagesChanged(true, null);
        }

        // Default handling runs last, after the local state and listeners are up to date.
        super.handleMessage(con, msg);
    }

    @Override
    public void launchApp(Context ctx, UMessage msg) {
        super.launchApp(ctx, msg);
    }

    @Override
    public void openActivity(Context ctx, UMessage msg) {
        manager.openActivity(ctx, msg);
    }

    @Override
    public void openUrl(Context ctx, UMessage msg) {
        manager.openUrl(ctx, msg);
    }

    @Override
    public void dealWithCustomAction(Context ctx, UMessage msg) {
        super.dealWithCustomAction(ctx, msg);
    }
}
