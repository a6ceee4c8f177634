/*
 * Receives incoming push messages, stores each one through MessageDao, and notifies PushListeners
 * about the new message.
 */
package cn.cydevex.reader.model.account;

import android.content.Context;

import cn.cydevex.reader.database.MessageDao;
import cn.cydevex.reader.model.PushMessage;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Iterator;

class PushMessageHandler extends UmengMessageHandler {
    final PushMessageManager manager;

    PushMessageHandler(PushMessageManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Context context, UMessage msg) {
        // The base handler runs first, then the message is stored locally.
        super.handleMessage(context, msg);
        PushMessage pushMsg = new PushMessage(msg);
        // Listeners are called only when the insert reports success.
        if (MessageDao.insert(pushMsg)) {
            // A copy is iterated so listeners can unregister during the callback.
            Iterator itor = new ArrayList(manager.listeners).iterator();
            while (itor.hasNext()) {
                PushListener l = (PushListener) itor.next();
                l.onMessagesChanged(true, null);
            }
        }

    }

}
