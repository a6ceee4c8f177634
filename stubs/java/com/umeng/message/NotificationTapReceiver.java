// Part of the Umeng push stand-in (not served by any registry): the tap on a push notification
// that UmengMessageHandler showed hands the message to the click handler set on PushAgent.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationTapReceiver extends BroadcastReceiver {
    static final String MESSAGE = "umeng_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(MESSAGE)));
            PushAgent.getInstance(context).getNotificationClickHandler().handleMessage(context, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
