/*
 * Handles a loaded page on the handler's thread. It appends the list in msg.obj to the center's
 * messages, hides the loading view if there is one, and clears loading so scrolling can ask for
 * more. It then refreshes the adapter.
 */
package cn.cydevex.reader.ui.account;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class MessageCenterCallback implements Handler.Callback {
    final ActivityMessageCenter center;

    MessageCenterCallback(ActivityMessageCenter center) {
        this.center = center;
    }

    @Override
    public boolean handleMessage(Message msg) {
        List messages = (List) msg.obj;
        center.messages.addAll(messages);
        if(center.loadingView!=null) {
            center.loadingView.hide();
        }
        center.loading = false;
        center.refreshAdapter();
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
