/*
 * Checks a club's page for a reader who is not logged in, on an app started from its launcher
 * activity and moved past the splash. Tapping follow brings up a login prompt; its left button
 * closes the prompt, starts no activity, and leaves the follower count and follow label as they
 * were. Tapping the chase-section area starts the publish screen, whose send button brings up a
 * second login prompt; its right button asks for the login screen for a result.
 */
package cn.cydevex.reader.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.time.Duration;

import org.junit.Test;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.book_club.ActivityBookClubList;

public class ClubInfoLoggedOutTest extends HostedTest {
    @Test
    public void aLoggedOutFollowOrPublishAsksForTheLoginAndCancelLeavesThePageAsItWas() throws Exception {
        // serve comes first so that the server addresses are written to the online-config
        // preferences before any activity starts.
        server = AppHost.serve();
        Activity splash = AppHost.launch().get();
        // wait moves the looper clock on by three seconds with no real sleep, so the splash's
        // delayed messages fall due; follow then starts whatever the splash asked for.
        AppHost.wait(Duration.ofSeconds(3));
        AppHost.follow(splash);
        AppHost.settle(1000);
        ActivityBookClubList list = Club.list();
        Activity info = Club.open(list, "青石剑录");
        assertEquals("关注该吧", Club.text(info, R.id.main_bookclub_info_follow));

        info.findViewById(R.id.main_bookclub_info_follow).performClick();
        assertTrue(Club.shows(info.findViewById(R.id.main_bg), "关注书吧需先登录，是否登录？"));
        // Here the left button is the cancel side, and settle lets the dismissal run before the
        // prompt is looked for again.
        info.findViewById(R.id.alert_left_btn).performClick();
        AppHost.settle(500);
        assertFalse(Club.shows(info.findViewById(R.id.main_bg), "关注书吧需先登录，是否登录？"));
        // Null means the cancel started no activity, the login screen included.
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals("关注：1", Club.text(info, R.id.main_bookclub_info_followers));
        assertEquals("关注该吧", Club.text(info, R.id.main_bookclub_info_follow));

        // Publishing a chase section asks for the login too, before it checks the text.
        info.findViewById(R.id.main_bookclub_info_chapter_area).performClick();
        // follow returns null when the tap asked for no activity, so get() fails the test unless
        // the chapter area starts the publish screen.
        Activity publish = AppHost.follow(info).get();
        publish.findViewById(cn.cydevex.res.ViewIds.bnNavbarRight).performClick();
        assertTrue(Club.shows(publish.findViewById(R.id.dialogFrame), "抢发新章需先登录，是否登录？"));
        // The login is started for a result here, so it is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        publish.findViewById(R.id.alert_right_btn).performClick();
        assertEquals(ActivityAccountLogin.class.getName(),
                shadowOf(publish).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
