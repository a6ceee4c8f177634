// Stand-in for the Umeng push click handler com.umeng.message.UmengNotificationClickHandler (not
// served by any registry). As in the SDK, handleMessage dispatches on after_open: go_app -> launchApp,
// go_url -> openUrl, go_activity -> openActivity, go_custom -> dealWithCustomAction.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage msg) {
        String action = msg == null ? null : msg.after_open;
        if ("go_app".equals(action)) {
            launchApp(context, msg);
        } else if ("go_url".equals(action)) {
            openUrl(context, msg);
        } else if ("go_activity".equals(action)) {
            openActivity(context, msg);
        } else if ("go_custom".equals(action)) {
            dealWithCustomAction(context, msg);
        }
    }

    /** Starts the app's launcher activity. */
    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openUrl(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
