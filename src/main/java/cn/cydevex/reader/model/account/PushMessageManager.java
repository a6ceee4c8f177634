/*
 * Central state for push messages and server-side messages. The constructor registers the push
 * message and click handlers with PushAgent, and those handlers call back into this object's
 * listeners and open methods. Server messages are paged in through MessageFetcher, which updates
 * totalMessages and minMessageTime and appends parsed ReplyContent entries to the messages list.
 * Badge getters turn the unread counters into display strings, and the notification open methods
 * build intents from a message's activity, url and extra map.
 */
package cn.cydevex.reader.model.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.cydevex.reader.ActivityBrowser;
import cn.cydevex.reader.database.MessageDao;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.club.comment.ReplyContent;
import cn.cydevex.reader.model.comment.post.MyPostsCallback;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageManager {
    /**
     * Shared with the handler classes in this package; each notifier iterates a copy, so add and
     * remove are allowed during callbacks.
     */
    List listeners = new ArrayList(); // down cast to List<PushListener>
    private int unreadPushes = 0;
    private int loadedPushes = 0;
    private long lastPushTime = 0;
    private int unreadMessages = 0;
    int totalMessages = 0;
    /**
     * Oldest message time from the last reply's min_t; MessageFetcher sends it as max_t to request
     * the next page.
     */
    long minMessageTime = 0;
    private MessageFetcher pendingFetch;
    /**
     * Field initializers run before the constructor body, so both handlers exist when they are
     * registered.
     */
    UmengMessageHandler messageHandler = new PushMessageHandler(this);
    UmengNotificationClickHandler clickHandler = new NotificationClickHandler(this);

    public PushMessageManager() {
        PushAgent.getInstance(Reader.getInstance()).setMessageHandler(messageHandler);
        PushAgent.getInstance(Reader.getInstance()).setNotificationClickHandler(clickHandler);
    }

    public void addListener(PushListener l) {
        listeners.add(l);
    }

    public void removeListener(PushListener l) {
        listeners.remove(l);
    }

    public boolean hasMorePushes() {
        return loadedPushes > pushes.size();
    }

    public boolean hasMoreMessages() {
        // With a server total of 45 and 20 messages loaded this returns true.
        return totalMessages > messages.size();
    }

    private List pushes = new ArrayList();

    public List getMessages() {
        // Returns the live list, so callers see later appends from parseMessages.
        return messages;
    }

    public void clearPushes() {
        unreadPushes = 0;
        lastPushTime = 0;
        pushes.clear();
    }

    public boolean isPushEnabled() {
        // Reports MessageDao's unread state, not any push setting.
        return MessageDao.hasUnread();
    }

    public void markRead(int newsId) {
        MessageDao.markReadById(newsId);
    }

    public void logClearedPush(UMessage msg) {
        Log.d("Tag", "Clear:" + MessageDao.markReadByUid(msg));
    }

    private List messages = new ArrayList();

    public void clearMessages() {
        unreadMessages = 0;
        totalMessages = 0;
        // minMessageTime is not reset here, so the next fetch still sends the last min_t.
        messages.clear();
    }

    public String getTotalBadge() {
        // Pushes 60 plus messages 45 gives 105, shown as "99+"; a sum of 7 gives "7"; 0 gives null
        // so no badge shows.
        int count = unreadPushes + unreadMessages;
        if (count >= 100) {
            return "99+";
        } else {
            return count == 0 ? null : "" + count;
        }
    }

    public String getPushBadge() {
        if (unreadPushes >= 100) {
            return "99+";
        } else {
            return unreadPushes == 0 ? null : "" + unreadPushes;
        }
    }

    public String getMessageBadge() {
        if (unreadMessages >= 100) {
            return "99+";
        } else {
            return unreadMessages == 0 ? null : "" + unreadMessages;
        }
    }

    public List loadMessages(int start, int limit) {
        List msgs = MessageDao.listMessages(start, limit);
        return msgs;
    }

    public void notifyListeners(boolean hasMessage, String extra) {
        ArrayList copy = new ArrayList(listeners);
        Iterator itor = copy.iterator();
        while (itor.hasNext()) {
            PushListener l = (PushListener) itor.next();
            l.onMessagesChanged(hasMessage, extra);
        }
    }
    public void fetchMessages(MyPostsCallback callback) {
        // An earlier fetcher's request is cancelled before the new fetcher replaces it.
        if (pendingFetch != null) {
            pendingFetch.request.cancelTask();
        }
        pendingFetch = new MessageFetcher(this, callback);
        pendingFetch.fetch();
    }

    void parseMessages(JSONObject obj) {
        // Replies without a messages key change nothing; min_t is updated only when present. If an
        // entry is not a JSON object, the entries before it stay added and the rest are skipped.
        if (obj.has("messages")) {
            if (obj.has("min_t")) {
                minMessageTime = obj.optLong("min_t");
            }
            JSONArray array = obj.optJSONArray("messages");
            if (array != null) {
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject msg = array.getJSONObject(i);
                        ReplyContent content = new ReplyContent(msg);
                        messages.add(content);
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    /* dispatch a push message by its after-open action */
    public void handleNotificationAction(Context context, com.umeng.message.a.a_2 msg) {
        // Dispatches on the message's after_open value; values that match no branch do nothing.
        String action = msg.after_open;
        if (action.equals("go_activity")) {
            openActivity(context, msg);
        } else if(action.equals("go_app")){
            launchApp(context, msg);
        } else if (action.equals("go_url")) {
            openUrl(context, msg);
        } else if(action.equals("go_custom")){

        }
    }

    public void launchApp(Context ctx, com.umeng.message.a.a_2 msg){
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(
            ctx.getPackageName());
        if (intent == null) {
            return;
        }
        // setFlags replaces any flags the launch intent already had; NEW_TASK is needed to start
        // an activity from a non-activity context.
        intent.setPackage(null); 
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(applyExtras(intent, msg));
    }
    /*
     * launch activity to do operation
     */
    public void openActivity(Context ctx, com.umeng.message.a.a_2 msg) {
        // Blank or missing activity names start nothing.
        if (msg.activity != null && !TextUtils.isEmpty(msg.activity.trim())) {
            Intent intent = applyExtras(new Intent(), msg);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(ctx, msg.activity);
            ctx.startActivity(intent);
        }
    }

    /*
     * open the given web page
     */
    public void openUrl(Context ctx, com.umeng.message.a.a_2 msg) {
        if (msg.url != null && !TextUtils.isEmpty(msg.url.trim())) {
            Intent intent = new Intent();
            intent.setClass(ctx, ActivityBrowser.class);
            // Extras are applied afterwards, so an extra named Url would replace this value.
            intent.putExtra("Url", msg.url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(applyExtras(intent, msg));
        } else {
            // 如果url为空值则直接打开应用
            launchApp(ctx, msg);
        }
    }

    private Intent applyExtras(Intent intent, com.umeng.message.a.a_2 msg) {
        if (msg.extra != null) {
            for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with null keys are skipped; null values are still put.
                if (key != null) {
                    intent.putExtra(key, value);
                }

            }
        }
        return intent;
    }
}
