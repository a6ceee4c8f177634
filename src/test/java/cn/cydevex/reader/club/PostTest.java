/*
 * Exercises a post and its comments as the second member, 拾光. The newest tab's order and the hot
 * tab's order are checked, then the hot tab's first post is opened and its comment count,
 * sub-replies and delete control are checked. A comment is refused while empty and then sent. A
 * reply is sent and deleted on the comment's own screen, her comment is deleted on the post, and
 * the post is reported; every action is checked by its toast after settle lets the request land. A
 * second test starts the comment screen with no extras and expects it to finish.
 */
package cn.cydevex.reader.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.ui.book_club.ActivityBookClubList;
import cn.cydevex.reader.ui.book_club.discuss_area.ActivityCommentShow;
import cn.cydevex.reader.ui.book_club.discuss_area.ClubCommentItemView;
import cn.cydevex.reader.ui.widget.EditToolBar;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostTest extends HostedTest {
    @Test
    public void postsListShowAPostWithItsCommentsAndTheMemberCommentsRepliesDeletesOwnAndReports() throws Exception {
        server = AppHost.serve();
        Club.login("13800000002", "books456");
        ActivityBookClubList list = Club.list();
        Activity info = Club.open(list, "雾港灯塔");
        Club.tap((ListView) info.findViewById(R.id.main_bookclub_info_talk), "和书友聊聊《雾港灯塔》");
        Activity posts = AppHost.follow(info).get();
        AppHost.settle(1000);
        AppHost.snapshot(posts, "posts_new");

        // Newest first, then the hot tab: most comments first.
        ListView newest = (ListView) posts.findViewById(R.id.postnewlist);
        // getView at the header count builds the first row of the newest list, which should be the
        // post 求更新.
        assertTrue(Club.shows(newest.getAdapter().getView(newest.getHeaderViewsCount(), null, newest), "求更新"));
        ((RadioButton) posts.findViewById(R.id.btnposttabhot)).setChecked(true);
        AppHost.settle(1000);
        ListView hot = (ListView) posts.findViewById(R.id.posthotlist);
        // On the hot tab, the post with the most comments comes first.
        View first = hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot);
        assertTrue(Club.shows(first, "第二盏灯到底是什么？"));
        first.performClick();
        // The row tap's start request is followed, and settle loads the post and its comments.
        Activity post = AppHost.follow(posts).get();
        AppHost.settle(1000);
        AppHost.snapshot(post, "post_show");
        assertEquals("第二盏灯到底是什么？", Club.text(post, R.id.club_post_title));
        // Two comments before this member adds one.
        assertEquals("2", Club.text(post, R.id.comment_count));
        // 夜读人's post: 拾光 may not delete it, only her own comment on it.
        assertEquals(View.GONE, post.findViewById(R.id.actionLayout).getVisibility());
        ListView comments = (ListView) post.findViewById(R.id.comment_list);
        View mine = Club.row(comments, "我猜那艘船就是十年前出海的那一艘。");
        assertTrue(Club.shows(mine, "夜读人：有道理，信上的日期也对得上。"));
        // The comment with a reply shows its sub_reply_container; the next line finds it GONE on a
        // comment with none.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.sub_reply_container).getVisibility());
        assertEquals(View.GONE, Club.row(comments, "作者的雾写得太好了。").findViewById(R.id.sub_reply_container).getVisibility());

        // A comment: empty text is refused, then one is sent.
        post.findViewById(R.id.add_comment).performClick();
        EditToolBar editor = (EditToolBar) post.findViewById(R.id.fragment_edit_toolbar);
        // Send is tapped before any text is typed, which gives the empty-content toast.
        post.findViewById(R.id.btn_send).performClick();
        assertEquals("发送的内容不能为空", ShadowToast.getTextOfLatestToast());
        editor.getEditText().setText("灯塔的光是不是在等那艘船？");
        post.findViewById(R.id.btn_send).performClick();
        AppHost.settle(800);
        assertEquals("评论发布成功", ShadowToast.getTextOfLatestToast());
        // The count goes from 2 to 3 once the comment lands.
        assertEquals("3", Club.text(post, R.id.comment_count));
        // Looking the row up checks that the new comment is in the list.
        Club.row(comments, "灯塔的光是不是在等那艘船？");

        // A reply to 青灯客's comment, on the comment's own screen.
        Club.row(comments, "作者的雾写得太好了。").findViewById(R.id.reply).performClick();
        // The reply button opens the comment's own screen, started here with follow.
        Activity comment = AppHost.follow(post).get();
        AppHost.settle(800);
        AppHost.snapshot(comment, "comment_show");
        EditToolBar replyBar = (EditToolBar) comment.findViewById(R.id.toolbar);
        replyBar.getEditText().setText("同意，开头那段雾最好。");
        comment.findViewById(R.id.btn_send).performClick();
        AppHost.settle(800);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // That screen shows the comment as a ClubCommentItemView, the first child of
        // commentcontainer.
        ClubCommentItemView shown = (ClubCommentItemView) ((ViewGroup) comment.findViewById(R.id.commentcontainer)).getChildAt(0);
        assertTrue(Club.shows(shown, "拾光：同意，开头那段雾最好。"));
        // 拾光 may delete her reply under another's comment.
        View reply = Club.row((ViewGroup) shown.findViewById(R.id.sub_replies), "拾光：同意，开头那段雾最好。");
        // Tapping her own reply's container raises a delete prompt, and the confirmBn on the next
        // line accepts it.
        reply.findViewById(R.id.sub_reply_container).performClick();
        comment.findViewById(R.id.confirmBn).performClick();
        AppHost.settle(800);
        assertEquals("回复删除成功", ShadowToast.getTextOfLatestToast());
        // Once deleted, the reply text is gone from the comment view.
        assertFalse(Club.shows(shown, "同意，开头那段雾最好。"));
        // Finishing the comment screen returns the test to the post, which is still open.
        comment.finish();

        // Her own comment goes; the others stay.
        Club.row(comments, "灯塔的光是不是在等那艘船？").findViewById(R.id.sub_reply_container).performClick();
        post.findViewById(R.id.confirmBn).performClick();
        AppHost.settle(800);
        assertEquals("评论删除成功", ShadowToast.getTextOfLatestToast());
        // The count drops back from 3 to 2.
        assertEquals("2", Club.text(post, R.id.comment_count));
        assertFalse(Club.shows(comments, "灯塔的光是不是在等那艘船？"));

        // Reporting also goes through a confirm prompt before its toast.
        post.findViewById(R.id.report_post).performClick();
        post.findViewById(R.id.confirmBn).performClick();
        AppHost.settle(800);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCommentScreenStartedAgainWithoutItsCommentClosesInsteadOfCrashing() throws Exception {
        server = AppHost.serve();
        // As Android starts it again after the process was gone: the comment handed over is lost.
        Activity comment = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ActivityCommentShow.class)).get();
        // Started with no extras, the comment screen must finish itself during setup.
        assertTrue(comment.isFinishing());
    }
}
