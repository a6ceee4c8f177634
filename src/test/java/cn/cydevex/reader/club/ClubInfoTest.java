/*
 * Drives a club's page as a logged-in member who follows that club. The first test checks the
 * header counts and the chase and vote panels, then taps every row of the two lists and each
 * panel, reading the start request each tap leaves, and ends by unfollowing and checking the club
 * list built earlier. The second test taps the discussion row alone. The helper next turns the
 * newest start request of an activity into a class, so a test sees where a tap leads without
 * starting that screen.
 */
package cn.cydevex.reader.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.ui.book_club.ActivityBookClubInfo;
import cn.cydevex.reader.ui.book_club.ActivityBookClubList;
import cn.cydevex.reader.ui.book_club.ActivityGrabBookChapterList;
import cn.cydevex.reader.ui.book_club.ActivityGrabBookRank;
import cn.cydevex.reader.ui.book_club.ActivityPublishNewChapter;
import cn.cydevex.reader.ui.book_club.ActivityVoteChapter;
import cn.cydevex.reader.ui.book_club.discuss_area.ActivityClubPostList;

/**
 * NATIVE graphics lets snapshot draw the real views into its bitmap.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClubInfoTest extends HostedTest {
    @Test
    public void aClubsPageShowsItsItemsOpensEachLinkAndUnfollows() throws Exception {
        server = AppHost.serve();
        // Going by the unfollow label asserted below, this first member already follows 雾港灯塔.
        Club.login("13800000001", "reader123");
        ActivityBookClubList list = Club.list();
        ActivityBookClubInfo info = (ActivityBookClubInfo) Club.open(list, "雾港灯塔");
        // snapshot writes target/screens/club_info.png at 480x800 and asserts nothing.
        AppHost.snapshot(info, "club_info");

        assertEquals("雾港灯塔吧", Club.text(info, R.id.book_club_info_title));
        assertEquals("关注：2", Club.text(info, R.id.main_bookclub_info_followers));
        assertEquals("帖子：2", Club.text(info, R.id.main_bookclub_info_posts));
        assertEquals("取消关注", Club.text(info, R.id.main_bookclub_info_follow));
        // The newest chase section is the next one to write; the vote is on 青灯客's candidate for it.
        assertEquals("第3节", Club.text(info, R.id.main_bookclub_info_new_chapter_title));
        assertEquals("第3节", Club.text(info, R.id.main_bookclub_info_rank_title));
        assertEquals("青灯客", Club.text(info, R.id.main_bookclub_info_rank_hint));
        assertTrue(Club.text(info, R.id.main_bookclub_info_rank_content).startsWith("许迟愣住了"));
        assertEquals("(1)", Club.text(info, R.id.main_bookclub_info_rank_left_count));
        assertEquals("(0)", Club.text(info, R.id.main_bookclub_info_rank_right_count));

        ListView top = (ListView) info.findViewById(R.id.main_bookclub_info_read);
        // The welcome row is only looked up, not tapped.
        Club.row(top, "欢迎来到《雾港灯塔》书友会");
        Club.tap(top, "接龙达人榜");
        // next takes the pending start request off the queue without starting it, so the rank
        // screen is never created.
        assertEquals(ActivityGrabBookRank.class, next(info));
        Club.tap(top, "接龙最新：第2节");
        // The chapter row's target is actually started with follow, and settle gives its text time
        // to load before contentTV is read.
        Activity chapter = AppHost.follow(info).get();
        AppHost.settle(800);
        assertTrue(Club.text(chapter, R.id.contentTV).startsWith("船上下来的是一个提着旧皮箱的女孩"));

        ListView board = (ListView) info.findViewById(R.id.main_bookclub_info_talk);
        Club.tap(board, "续写《雾港灯塔》的下一节");
        assertEquals(ActivityGrabBookChapterList.class, next(info));
        Club.tap(board, "和书友聊聊《雾港灯塔》");
        assertEquals(ActivityClubPostList.class, next(info));
        // Each tap leaves one start request, and next removes it, so every check reads only the
        // tap just made.
        info.findViewById(R.id.main_bookclub_info_rank_area).performClick();
        assertEquals(ActivityVoteChapter.class, next(info));
        info.findViewById(R.id.main_bookclub_info_chapter_area).performClick();
        assertEquals(ActivityPublishNewChapter.class, next(info));

        // Because the member follows, this tap unfollows; settle lets the request land before the
        // label and the count, down from 2 to 1, are read.
        info.findViewById(R.id.main_bookclub_info_follow).performClick();
        AppHost.settle(800);
        assertEquals("关注该吧", Club.text(info, R.id.main_bookclub_info_follow));
        assertEquals("关注：1", Club.text(info, R.id.main_bookclub_info_followers));
        // The list's row follows the change without a new fetch.
        View row = Club.row((ListView) list.findViewById(R.id.bookclub_list), "雾港灯塔");
        // The list activity from Club.list is still alive, and its row now shows the follow offer
        // and the new count of 1.
        assertTrue(Club.shows(row, "+ 关注") && Club.shows(row, "关注：1"));
    }

    @Test
    public void theDiscussionRowOpensTheClubsPosts() throws Exception {
        server = AppHost.serve();
        Club.login("13800000001", "reader123");
        Activity info = Club.open(Club.list(), "雾港灯塔");
        info.findViewById(R.id.main_bookclub_info_open_post_list).performClick();
        assertEquals(ActivityClubPostList.class, next(info));
    }

    /**
     * Returns the class of the activity that from asked to start most recently and removes that
     * request; with no request, getNextStartedActivity gives null and the call throws
     * NullPointerException, which fails the test.
     */
    private static Class<?> next(Activity from) throws ClassNotFoundException {
        return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
