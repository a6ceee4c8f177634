/*
 * Follows a club from the list while logged out. The app is launched fresh, so the preset shelf
 * books give the list its clubs. The row's follow button brings up a login prompt, and confirming
 * it asks for the login screen for a result. That screen is then started from the same intent and
 * filled in with the second member's account, and its result code is handed back to the list,
 * which must reload and show the club as followed.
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
public class ClubListLoginTest extends HostedTest {
    @Test
    public void aLoggedOutFollowAsksForTheLoginAndTheLoginReloadsTheList() throws Exception {
        server = AppHost.serve();
        // The app's first start puts the preset books on the shelf; their clubs make the list.
        Activity splash = AppHost.launch().get();
        // Three seconds on the looper clock let the splash move on before follow starts the next
        // activity.
        AppHost.wait(Duration.ofSeconds(3));
        AppHost.follow(splash);
        AppHost.settle(1000);
        ActivityBookClubList list = Club.list();
        ListView rows = (ListView) list.findViewById(R.id.bookclub_list);
        View row = Club.row(rows, "青石剑录");
        assertTrue(Club.shows(row, "+ 关注"));
        row.findViewById(R.id.followBn).performClick();
        assertTrue(Club.shows(list.findViewById(R.id.main_bg), "关注书吧需先登录，是否登录？"));
        // Writes target/screens/club_list_login_prompt.png with the prompt showing.
        AppHost.snapshot(list, "club_list_login_prompt");

        list.findViewById(R.id.alert_right_btn).performClick();
        // The intent is kept, because the result has to be delivered back to the list against this
        // same request.
        Intent toLogin = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ActivityAccountLogin.class.getName(), toLogin.getComponent().getClassName());
        Activity login = AppHost.start(toLogin).get();
        Club.fillLogin(login, "13800000002", "books456");
        // receiveResult passes the login screen's result code to the list with no data intent, and
        // settle lets the reload that follows land.
        shadowOf(list).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        AppHost.settle(1000);
        // 拾光 follows 青石剑录's club.
        assertTrue(Club.shows(Club.row(rows, "青石剑录"), "已关注"));
    }
}
