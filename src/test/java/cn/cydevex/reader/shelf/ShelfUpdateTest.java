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
import org.robolectric.shadows.ShadowAlarmManager;

import cn.cydevex.reader.R;
import cn.cydevex.reader.service.BookUpdateService;
import cn.cydevex.reader.ui.read.ActivityRead;

/**
 * Job 4: the update service asks update_books for new chapters, the rows show them and a notice
 * tells of them (one book: its own notice, which opens it); its alarm starts it again.
 */
public class ShelfUpdateTest extends ShelfTest {
    @Test
    public void updateServiceShowsNewChaptersNotifiesOfTheBookAndSetsItsAlarm() throws Exception {
        openShelf();
        // One book leaves the shelf before the service runs, so one book has news.
        longPress(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.menu_item_delete).performClick();
        // Adding the preset books started the service.
        assertTrue(runStartedServices() > 0);
        assertEquals("3章未读", text(0));
        NotificationManager nm = (NotificationManager) shelf.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("《青石剑录》", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("第四章 江湖路远", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("青石剑录更新了3章", notice.tickerText.toString());
        // Tapping it opens the book from the main screen.
        Intent tapped = shadowOf(notice.contentIntent).getSavedIntent();
        android.app.Activity opened = cn.cydevex.reader.host.AppHost.start(tapped).get();
        Intent read = shadowOf(opened).getNextStartedActivity();
        assertEquals(ActivityRead.class.getName(), read.getComponent().getClassName());
        assertEquals(102, read.getIntExtra("book_id", 0));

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
