// Stand-in for the Umeng push message handler com.umeng.message.UmengMessageHandler (not served by
// any registry). handleMessage shows the message as a notification (its title and text); a tap on
// it goes through NotificationTapReceiver to the agent's click handler.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static int lastId;

    public void handleMessage(Context context, UMessage msg) {
        int id = ++lastId;
        Intent tap = new Intent(context, NotificationTapReceiver.class)
                .putExtra(NotificationTapReceiver.MESSAGE, msg.a().toString());
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.title)
                .setContentText(msg.content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, tap,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
