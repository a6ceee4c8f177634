/*
 * Checks the club list for the first member: two clubs, one followed and shown with its counts,
 * and one not followed. Following the second club updates its row in place, and calling onRefresh
 * fetches the list again to show that the server kept the follow. Last, the account header asks to
 * start the personal centre.
 */
package cn.cydevex.reader.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.ui.account.ActivityPersonalCenter;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.book_club.ActivityBookClubList;
import cn.cydevex.ui.widget.ProgressHud;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClubListTest extends HostedTest {
    @Test
    public void listShowsTheMembersClubsFollowsOneAndTheHeaderOpensThePersonalCentre() throws Exception {
        server = AppHost.serve();
        Club.login("13800000001", "reader123");
        ActivityBookClubList list = Club.list();
        ListView rows = (ListView) list.findViewById(R.id.bookclub_list);
        // Header views are subtracted, so only the club rows are counted.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
        View followed = Club.row(rows, "雾港灯塔");
        assertTrue(Club.shows(followed, "已关注") && Club.shows(followed, "关注：2") && Club.shows(followed, "帖子：2"));
        AppHost.snapshot(list, "club_list");

        View other = Club.row(rows, "星海拾荒者");
        assertTrue(Club.shows(other, "+ 关注") && Club.shows(other, "关注：0"));
        other.findViewById(R.id.followBn).performClick();
        AppHost.settle(800);
        // The same row view is checked again, so the follow updates the row already on screen,
        // with no refetch.
        assertTrue(Club.shows(other, "已关注") && Club.shows(other, "关注：1"));
        // The server keeps it: a new list of the club's followers counts the member.
        list.onRefresh();
        AppHost.settle(800);
        // The row is looked up again because the refresh may have rebuilt the rows.
        assertTrue(Club.shows(Club.row(rows, "星海拾荒者"), "关注：1"));

        list.findViewById(R.id.main_bookclub_list_account).performClick();
        // Only the start request is checked; the personal centre itself is never started.
        assertEquals(ActivityPersonalCenter.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

}
