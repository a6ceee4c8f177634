package cn.cydevex.reader.ui.widget;

import android.text.TextUtils;

/**
 * Posted to the main looper, so lastMessage and lastShowTime are updated on that thread.
 */
class ToastShowTask implements Runnable{

    final ToastUtil toast;

    ToastShowTask(ToastUtil toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        // With no previous message, this message is recorded and shown.
        if (TextUtils.isEmpty(ToastUtil.lastMessage)) {
            ToastUtil.lastMessage = toast.message;
            toast.showToast();
        } else if (!TextUtils.isEmpty(toast.message) && toast.message.equals
                (ToastUtil.lastMessage)) {
            // The same message as last time is shown again only once the previous show is 2
            // seconds old, the length of a short toast.
            if (System.currentTimeMillis() - ToastUtil.lastShowTime > 2000) {
                toast.showToast();
            }
        } else {
            // An empty message is still shown but never replaces lastMessage.
            if (!TextUtils.isEmpty(toast.message)) {
                ToastUtil.lastMessage = toast.message;
            }
            toast.showToast();
        }
    }
}
