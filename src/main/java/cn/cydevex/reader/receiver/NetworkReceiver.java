/*
 * Reacts to network broadcasts. On a switch from disconnected to connected, it starts book updates
 * if the shelf is not empty, informs the bookshelf and refreshes account info.
 */
package cn.cydevex.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cydevex.util.Logger;
import cn.cydevex.net.NetworkUtil;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.bookshelf.Bookshelf;
import cn.cydevex.reader.service.BookUpdateService;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Static, so it persists across receiver instances within the process; it starts false, so the
     * first connected broadcast after process start triggers the work.
     */
    private static boolean connected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("enter");

        if (!NetworkUtil.isConnected(context)) {
            Logger.info("network not connected");
            connected = false;
            return;
        }

        if (connected) {
            Logger.info("network state not change");
            return;
        }

        connected = true;

        Bookshelf model = Reader.getInstance().getBookModel();
        if (model.getCount() != 0) {
            BookUpdateService.start();
        }
        model.onWifiChanged(false);
        AccountManager.getInstance().fetchUserInfo();
    }
}
