/*
 * Hands push messages to the app through the push SDK's message handler, then checks each effect:
 * the row in the stats model, the shelf's unread badge, the posted notification and the activity
 * its content intent starts. The first test follows one go_url message from delivery through the
 * tap to the browser and the message centre. The second covers a go_activity message with extras,
 * and a go_url message whose url is blank, which opens the launcher. deliver and notification are
 * the shared steps both tests use.
 */
package cn.cydevex.reader.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.ActivityBookList;
import cn.cydevex.reader.ActivityBrowser;
import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.ad.AppWallTest;
import cn.cydevex.reader.database.MessageDao;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.PushMessage;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.account.ActivityMessageCenter;

/** A push message as the push service hands it to the app: stored, shown, and opened on a tap. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushMessageTest extends HostedTest {
    /**
     * Robolectric's application; its shadow records started activities, and its notification
     * manager keeps every posted notification.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMessageIsStoredAndNotifiedAndItsTapOpensItsPageInTheBrowser() throws Exception {
        server = AppHost.serve();
        ActivityMain main = AppWallTest.startMainScreen();
        MessageDao.markReadById(-1); // the first start's welcome message is read
        // After switching to the second tab and back, the current activity is the shelf, whose
        // badge starts hidden since the only message is read.
        main.getTabHost().setCurrentTab(1);
        main.getTabHost().setCurrentTab(0);
        ActivityBookList shelf = (ActivityBookList) main.getCurrentActivity();
        assertEquals(View.GONE, shelf.findViewById(R.id.icon_badge).getVisibility());

        // The url points at the local server, so the exact string handed to the browser can be
        // compared.
        String url = "http://127.0.0.1:" + server.getPort() + "/source.php?id=101";
        deliver("{\"msg_id\":\"uP1\",\"body\":{\"title\":\"新章节\",\"text\":\"雾港灯塔更新了\",\"after_open\":\"go_url\",\"url\":\""
                + url + "\"}}");
        // Index 0 holds the message just delivered; its readFlag stays 0 until the notification is
        // tapped.
        List messages = Reader.getInstance().getStatsModel().loadMessages(20, 0);
        PushMessage stored = (PushMessage) messages.get(0);
        assertEquals("雾港灯塔更新了", stored.message.content);
        assertEquals(0, stored.readFlag);
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.icon_badge).getVisibility());
        Notification shown = notification("新章节");
        assertEquals("新章节", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("雾港灯塔更新了", shown.extras.getString(Notification.EXTRA_TEXT));

        // send() fires the notification's PendingIntent as a tap would, and the settle lets it
        // start its activity.
        shown.contentIntent.send();
        AppHost.settle(100);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityBrowser.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("Url"));
        // The tap also marks the message read, so the stored readFlag turns to 1.
        assertEquals(1, ((PushMessage) Reader.getInstance().getStatsModel().loadMessages(20, 0).get(0)).readFlag);

        // The message centre lists it, newest first.
        Activity centre = AppHost.start(new Intent(main, ActivityMessageCenter.class)).get();
        AppHost.settle(500);
        AppHost.snapshot(centre, "message-centre");
        // findViewById returns the first matching view, which is the top row's label.
        TextView first = (TextView) centre.findViewById(R.id.content_label);
        assertEquals("雾港灯塔更新了", first.getText().toString());
    }

    @Test
    public void theTapOpensTheScreenTheMessageNamesWithItsExtrasOrTheAppWhenItsUrlIsEmpty() throws Exception {
        server = AppHost.serve();
        AppWallTest.startMainScreen();
        // Clears the main screen's own start, so getNextStartedActivity returns only what each tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
        // go_activity names the screen by class name, and the extra object's tab_tag arrives as a
        // string extra on its intent.
        deliver("{\"msg_id\":\"uP2\",\"body\":{\"title\":\"书单\",\"text\":\"看看\",\"after_open\":\"go_activity\",\"activity\":\""
                + ActivityMain.class.getName() + "\"},\"extra\":{\"tab_tag\":\"recommend\"}}");
        notification("书单").contentIntent.send();
        AppHost.settle(100);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), opened.getComponent().getClassName());
        assertEquals("recommend", opened.getStringExtra("tab_tag"));

        // A url of one space counts as empty: the tap starts the app's launcher intent instead of
        // the browser.
        deliver("{\"msg_id\":\"uP3\",\"body\":{\"title\":\"活动\",\"text\":\"去看看\",\"after_open\":\"go_url\",\"url\":\" \"}}");
        notification("活动").contentIntent.send();
        AppHost.settle(100);
        opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** What the push service does with a message that arrives. */
    private void deliver(String json) throws Exception {
        // Builds the SDK message from the JSON and calls the agent's handler directly; the short
        // settle lets storing and posting finish.
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, new UMessage(new JSONObject(json)));
        AppHost.settle(50);
    }

    private Notification notification(String title) {
        // Matches on EXTRA_TITLE; if no notification has the title, the AssertionError names it so
        // the failure is readable.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }
}
