/*
 * Walks a logged-out reader from the launched app to a club's post list and into one post, which
 * loads and shows its title. Adding a comment shows a login prompt whose cancel starts nothing.
 * Replying to a comment brings the prompt back, and its confirm asks for the login screen. On the
 * publish screen, send with empty fields also shows the prompt.
 */
package cn.cydevex.reader.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.book_club.ActivityBookClubList;

public class PostLoggedOutTest extends HostedTest {
    @Test
    public void aLoggedOutReaderSeesPostsButCommentingAndPublishingAskForTheLogin() throws Exception {
        server = AppHost.serve();
        Activity splash = AppHost.launch().get();
        AppHost.wait(Duration.ofSeconds(3));
        AppHost.follow(splash);
        AppHost.settle(1000);
        ActivityBookClubList list = Club.list();
        Activity info = Club.open(list, "雾港灯塔");
        Club.tap((ListView) info.findViewById(R.id.main_bookclub_info_talk), "和书友聊聊《雾港灯塔》");
        // follow starts the post list the talk row asked for, and settle lets its posts load
        // before the newest list is read.
        Activity posts = AppHost.follow(info).get();
        AppHost.settle(1000);
        ListView newest = (ListView) posts.findViewById(R.id.postnewlist);
        Club.row(newest, "第二盏灯到底是什么？").performClick();
        // The post row's tap is followed the same way, and settle waits for the post's content.
        Activity post = AppHost.follow(posts).get();
        AppHost.settle(1000);
        assertEquals("第二盏灯到底是什么？", Club.text(post, R.id.club_post_title));

        // Cancel leaves the post as it is; confirm opens the login.
        post.findViewById(R.id.add_comment).performClick();
        assertTrue(Club.shows(post.findViewById(R.id.content_root), "请先登录"));
        post.findViewById(R.id.cancelBn).performClick();
        assertNull(shadowOf(post).getNextStartedActivity());
        // The reply button on a comment raises the same prompt, so the confirmBn below belongs to
        // this second prompt.
        Club.row((ListView) post.findViewById(R.id.comment_list), "作者的雾写得太好了。").findViewById(R.id.reply).performClick();
        post.findViewById(R.id.confirmBn).performClick();
        // Here the login is asked for with a plain start request, not for a result as on the club
        // pages.
        assertEquals(ActivityAccountLogin.class.getName(),
                shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        posts.findViewById(cn.cydevex.res.ViewIds.bnNavbarRight).performClick();
        Activity publish = AppHost.follow(posts).get();
        // Send is tapped with both fields empty, yet the login prompt comes up, so when logged out
        // the login check runs before the empty-title check that PostPublishTest sees.
        publish.findViewById(cn.cydevex.res.ViewIds.bnNavbarRight).performClick();
        assertTrue(Club.shows(publish.findViewById(R.id.content_root), "请先登录"));
        // The prompt's confirm button must be visible for the reader to reach the login.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.confirmBn).getVisibility());
    }
}
