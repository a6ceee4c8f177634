package cn.cydevex.reader.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import cn.cydevex.reader.R;
import cn.cydevex.reader.service.BookUpdateService;

/** Job 4: the update service asks update_books for new chapters, the rows show them and a notice tells of them. */
public class ShelfUpdateTest extends ShelfTest {
    @Test
    public void updateServiceShowsNewChapterCountsNotifiesAndSetsItsAlarm() throws Exception {
        openShelf();
        // Adding the preset books started the service.
        assertTrue(runStartedServices() > 0);
        assertEquals("3章未读", text(0));
        assertEquals("2章未读", text(1));
        NotificationManager nm = (NotificationManager) shelf.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("2本书有更新", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("《雾港灯塔》《青石剑录》点击查看", notice.extras.getString(Notification.EXTRA_TEXT));

        // The next run is due after the server's interval (600 s), and the alarm starts the service again.
        AlarmManager am = (AlarmManager) shelf.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        long due = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(String.valueOf(due), due > 590_000 && due <= 600_000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BookUpdateService.class.getName(), fired.getComponent().getClassName());
        shelf.startService(fired);
        assertEquals(1, runStartedServices());
        assertTrue(shadowOf(am).getNextScheduledAlarm() != null);
    }

    private String text(int row) throws Exception {
        return ((TextView) row(row).findViewById(R.id.book_item_subtitle)).getText().toString();
    }
}
