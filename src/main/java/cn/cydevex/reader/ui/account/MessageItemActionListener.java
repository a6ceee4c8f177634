/*
 * Passes a tap on a row's action area to the center's PushMessageManager.handleNotificationAction,
 * with the center and the bound message's inner message.
 */
package cn.cydevex.reader.ui.account;

import android.view.View;

class MessageItemActionListener implements View.OnClickListener {
    final MessageItemView itemView;

    MessageItemActionListener(MessageItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        // bindMessage attaches this listener only after it has set message.
        itemView.center.messageManager.handleNotificationAction(itemView.center, itemView.message.message);
    }
}
