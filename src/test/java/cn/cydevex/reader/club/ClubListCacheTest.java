/*
 * Checks when the club list fetches again on resume. The list activity is built with an
 * ActivityController, so the test can pause and resume it, and a progress HUD showing right after
 * a resume is taken as the sign of a new fetch. A plain pause and resume keeps the shown list.
 * Removing a book from the Reader's shelf before resuming brings the HUD back and, once the fetch
 * settles, leaves one club fewer.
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


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.account.ActivityPersonalCenter;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.book_club.ActivityBookClubList;
import cn.cydevex.ui.widget.ProgressHud;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClubListCacheTest extends HostedTest {
    @Test
    public void theListIsFetchedAgainOnlyWhenTheShelfChanges() throws Exception {
        server = AppHost.serve();
        Club.login("13800000001", "reader123");
        // Built directly rather than through Club.list, so the controller is kept for the pause
        // and resume calls below.
        ActivityController<ActivityBookClubList> controller = Robolectric.buildActivity(ActivityBookClubList.class).setup();
        AppHost.settle(1000);
        ActivityBookClubList list = controller.get();
        ListView rows = (ListView) list.findViewById(R.id.bookclub_list);
        assertFalse(ProgressHud.isShowing(list));
        // Header views are subtracted, so only club rows are counted: two for this member.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount());

        // Within ten minutes of the last fetch a resume shows the kept list.
        controller.pause().resume();
        assertFalse(ProgressHud.isShowing(list));

        // A book taken off the shelf makes the list stale: the next resume fetches it without that
        // club, which the member does not follow.
        Reader.getInstance().getLayoutInfo().remove(103);
        controller.pause().resume();
        // The HUD is checked before settle, while the new fetch is still in flight.
        assertTrue(ProgressHud.isShowing(list));
        AppHost.settle(1000);
        assertFalse(ProgressHud.isShowing(list));
        // One club is left, down from two.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
        assertTrue(Club.shows(Club.row(rows, "雾港灯塔"), "已关注"));
    }
}
