/*
 * Works in the club 雾港灯塔. It opens the section list from the club's talk list, checks its two rows
 * and reads section 1. It then casts a correct vote on the waiting candidate and checks the
 * writers' rank list. The vote count goes from 1 to 2, and a second tap on the same button gives
 * the already-voted toast.
 */
package cn.cydevex.reader.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.ui.book_club.ActivityBookClubList;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChaseSectionTest extends HostedTest {
    @Test
    public void theSectionListReadsEachSectionAndTheVoteThatPassesMakesTheNextOneAndRanksItsWriter() throws Exception {
        server = AppHost.serve();
        Club.login("13800000002", "books456");
        ActivityBookClubList list = Club.list();
        Activity info = Club.open(list, "雾港灯塔");

        Club.tap((ListView) info.findViewById(R.id.main_bookclub_info_talk), "续写《雾港灯塔》的下一节");
        Activity sections = AppHost.follow(info).get();
        AppHost.settle(1000);
        AppHost.snapshot(sections, "chase_sections");
        ListView rows = (ListView) sections.findViewById(R.id.main_bookclub_chapter_list);
        // The adapter's count is compared, so both sections must come from the server for this
        // club.
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(Club.shows(Club.row(rows, "第2节"), "提供者：拾光"));
        // Section 1 is opened by tapping its row, and its text must begin as the server's first
        // section does.
        Club.tap(rows, "第1节");
        Activity read = AppHost.follow(sections).get();
        AppHost.settle(800);
        AppHost.snapshot(read, "chase_section_read");
        assertTrue(Club.text(read, R.id.contentTV).startsWith("许迟没有等那艘船靠岸"));

        // 拾光 votes for 青灯客's candidate: with 夜读人's vote it has the two that it needs.
        info.findViewById(R.id.main_bookclub_info_rank_area).performClick();
        Activity vote = AppHost.follow(info).get();
        AppHost.settle(800);
        // The candidate opens with 许迟愣住了, unlike section 1, which shows that the vote screen holds
        // the candidate.
        assertTrue(Club.text(vote, R.id.contentTV).startsWith("许迟愣住了"));
        assertEquals("正确（1)", Club.text(vote, R.id.correctCountTV));
        vote.findViewById(R.id.correctBn).performClick();
        AppHost.settle(800);
        AppHost.snapshot(vote, "chase_vote");
        assertEquals("正确（2)", Club.text(vote, R.id.correctCountTV));
        vote.findViewById(R.id.correctBn).performClick();
        // The assertion comes without a settle, so the repeat vote must be refused with a toast as
        // soon as the tap runs.
        assertEquals("您已经投过票了", ShadowToast.getTextOfLatestToast());

        // The passed section's writer joins the chasers' rank.
        Club.tap((ListView) info.findViewById(R.id.main_bookclub_info_read), "接龙达人榜");
        Activity rank = AppHost.follow(info).get();
        AppHost.settle(800);
        AppHost.snapshot(rank, "chase_rank");
        ListView ranks = (ListView) rank.findViewById(R.id.rankList);
        // After the vote passes, the rank holds three writers, and 青灯客's row must show one
        // adoption.
        assertEquals(3, ranks.getAdapter().getCount());
        assertTrue(Club.shows(Club.row(ranks, "青灯客"), "被采纳 1 次"));
    }
}
