/*
 * Publishes a continuation section in the club 青石剑录 as a logged-in member, then votes it wrong.
 * The publish screen is checked for its empty-content toast, the server's minimum-length message
 * and the success toast, after which the screen finishes. The club page is then paused and resumed
 * so it loads again and shows the new section waiting for a vote. A wrong vote first asks for
 * confirmation, and the count rises only after the dialog's right button.
 */
package cn.cydevex.reader.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.ui.book_club.ActivityBookClubList;

public class ChasePublishTest extends HostedTest {
    @Test
    public void aPublishedSectionGoesToTheVoteAndAWrongVoteIsConfirmedFirst() throws Exception {
        server = AppHost.serve();
        Club.login("13800000002", "books456");
        ActivityBookClubList list = Club.list();
        Club.tap((ListView) list.findViewById(R.id.bookclub_list), "青石剑录");
        // The controller is kept, not just its activity, so the page can later be paused and
        // resumed to reload it.
        ActivityController<? extends Activity> infoController = AppHost.follow(list);
        Activity info = infoController.get();
        AppHost.settle(1000);
        // Before publishing, 拾光 is not visible anywhere under main_bg; after the reload it appears
        // as the rank hint.
        assertFalse(Club.shows(info.findViewById(R.id.main_bg), "拾光"));

        info.findViewById(R.id.main_bookclub_info_chapter_area).performClick();
        Activity publish = AppHost.follow(info).get();
        assertEquals("第2节", Club.text(publish, R.id.titleTV));
        publish.findViewById(cn.cydevex.res.ViewIds.bnNavbarRight).performClick();
        // The empty edit is refused as soon as the tap runs, with no settle before the toast is
        // read.
        assertEquals("请先输入内容！", ShadowToast.getTextOfLatestToast());
        // The server's own rule comes back as its message.
        ((EditText) publish.findViewById(R.id.contentEdit)).setText("剑鸣");
        publish.findViewById(cn.cydevex.res.ViewIds.bnNavbarRight).performClick();
        AppHost.settle(800);
        // Two characters get past the empty check, but the server refuses them and its message
        // becomes the toast.
        assertEquals("续写内容至少5个字", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.contentEdit)).setText("铁匠铺里走出一个少年，他说这柄剑是他父亲当年留下的。");
        publish.findViewById(cn.cydevex.res.ViewIds.bnNavbarRight).performClick();
        AppHost.settle(800);
        assertEquals("恭喜您抢发成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());

        // The club's page loads again when it comes back: the new section waits for its vote.
        infoController.pause().resume();
        AppHost.settle(1000);
        assertEquals("拾光", Club.text(info, R.id.main_bookclub_info_rank_hint));
        assertEquals("第2节", Club.text(info, R.id.main_bookclub_info_rank_title));

        info.findViewById(R.id.main_bookclub_info_rank_area).performClick();
        Activity vote = AppHost.follow(info).get();
        AppHost.settle(800);
        assertTrue(Club.text(vote, R.id.contentTV).startsWith("铁匠铺里走出一个少年"));
        vote.findViewById(R.id.wrongBn).performClick();
        AppHost.settle(300);
        // The first tap only opens the confirmation, so the count is still 0.
        assertEquals("错误（0)", Club.text(vote, R.id.wrongCountTV));
        assertEquals("确认该章节内容错误？", Club.text(vote, R.id.alert_msg));
        vote.findViewById(R.id.alert_right_btn).performClick();
        AppHost.settle(800);
        // The count reaches 1 only after the dialog's right button has been pressed and the
        // request has settled.
        assertEquals("错误（1)", Club.text(vote, R.id.wrongCountTV));
    }
}
