/*
 * Notified by push handlers and PushMessageManager when push messages change.
 */
package cn.cydevex.reader.model.account;

public interface PushListener {
    /**
     * 收到新的推送消息, 或则消息被查看
     */
    void onMessagesChanged(boolean isNew, String extra);
}
