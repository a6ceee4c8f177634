/*
 * Updates the books on the shelf periodically. Each start asks the bookshelf model for an update,
 * then sets an alarm that starts this service again after the model's update interval.
 */
package cn.cydevex.reader.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.cydevex.util.Logger;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.bookshelf.Bookshelf;

public class BookUpdateService extends Service {

    public static void start() {
        Context ctx = Reader.getInstance();
        Intent i = new Intent(ctx, BookUpdateService.class);
        ctx.startService(i);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("enter");

        Bookshelf model = Reader.getInstance().getBookModel();
        // With an empty shelf no new alarm is set, so the cycle stops until start is called again.
        if (model.getCount() == 0) {
            Logger.info("bookshelf is empty");
            return START_STICKY;
        }

        model.requestUpdate();
        long nextUpdate = model.updateIntervalMillis();
        scheduleNext(nextUpdate);
        return START_STICKY;
    }

    private void scheduleNext(long timeOutMillis) {
        Logger.debug("timeout_ms: " + timeOutMillis);
        Intent intent = new Intent(this, BookUpdateService.class);
        // Request code 0 and the same intent give the same PendingIntent every time, so each alarm
        // set replaces the pending one rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeOutMillis, pendingIntent);
    }
}
