/*
 * Logs in as a known member and opens, from the personal centre, the message centre, the published
 * posts and the replied posts, checking the first title the server returns and snapshotting each.
 * opensItsPost clicks the first data row of a list and checks that the post screen shows the
 * expected title. The system message centre is started directly and must list two entries, the
 * second naming a comment on the member's post.
 */
package cn.cydevex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.ui.account.ActivityMessageCenter;
import cn.cydevex.reader.ui.account.ActivitySystemMessageCenter;
import cn.cydevex.reader.ui.book_club.discuss_area.ActivityClubPostInfoShow;

/** Job 8: the message centre, the system messages, my posts and my replies, each opening its post. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest extends HostedTest {
    @Test
    public void theMemberReadsMessagesAndOpensTheirPostsAndReplies() throws Exception {
        server = AppHost.serve();
        ActivityController<? extends Activity> centre = Member.centre();
        Member.login(centre, "13800000001", "reader123");

        centre.get().findViewById(R.id.show_message_center).performClick();
        Activity messages = Member.next(centre.get()).get();
        assertTrue(messages instanceof ActivityMessageCenter);
        AppHost.settle(500);
        AppHost.snapshot(messages, "account-message-centre");
        assertEquals("欢迎使用阅读器", Member.text(messages, R.id.title_label));

        centre.get().findViewById(R.id.show_published_posts).performClick();
        Activity posts = Member.next(centre.get()).get();
        AppHost.settle(800);
        AppHost.snapshot(posts, "account-my-posts");
        assertEquals("第二盏灯到底是什么？", Member.text(posts, R.id.titleText));
        // Clicks the first post in the list and checks that the post screen opens on the same
        // title.
        opensItsPost(posts, "第二盏灯到底是什么？");

        centre.get().findViewById(R.id.show_replied_posts).performClick();
        Activity replies = Member.next(centre.get()).get();
        AppHost.settle(800);
        AppHost.snapshot(replies, "account-my-replies");
        opensItsPost(replies, "结局意难平");

        // Nothing in this version opens the system messages: started from its own Intent.
        Activity system = AppHost.start(new Intent(centre.get(), ActivitySystemMessageCenter.class)).get();
        AppHost.settle(800);
        AppHost.snapshot(system, "account-system-messages");
        ListView list = (ListView) system.findViewById(R.id.refreshList);
        // Two entries, and the second row (index 1) carries the comment text checked next.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("拾光 评论了你的帖子《第二盏灯到底是什么？》：我猜那艘船就是十年前出海的那一艘。",
                ((TextView) list.getChildAt(1).findViewById(R.id.authorText)).getText().toString());
    }

    private static void opensItsPost(Activity from, String title) throws Exception {
        ListView list = (ListView) from.findViewById(R.id.refreshList);
        // getChildAt counts header rows too, so indexing by the header count lands on the first
        // data row; with one header that is child 1.
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        Activity post = Member.next(from).get();
        assertTrue(post instanceof ActivityClubPostInfoShow);
        // Lets the post load before its title is read.
        AppHost.settle(800);
        assertEquals(title, Member.text(post, R.id.club_post_title));
    }
}
