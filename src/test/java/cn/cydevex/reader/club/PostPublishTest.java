/*
 * Publishes posts as a logged-in member through the post list's publish screen. That screen is
 * started from its start-for-result intent, so its result can be handed back to the list by hand.
 * The first test checks the empty-title and empty-content toasts and publishes; returning the
 * result reloads the list with the new post first. It then opens that post, deletes it as its
 * writer, and hands the deletion result back, leaving the club's one other post. The second test
 * publishes into a club with no posts, whose newest list starts hidden, and checks that the new
 * post shows once the result is returned.
 */
package cn.cydevex.reader.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.ui.book_club.ActivityBookClubList;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostPublishTest extends HostedTest {
    @Test
    public void aPublishedPostLeadsTheNewListAndItsWriterDeletesIt() throws Exception {
        server = AppHost.serve();
        // The second member, 拾光, who appears below as the new post's writer.
        Club.login("13800000002", "books456");
        ActivityBookClubList list = Club.list();
        Activity info = Club.open(list, "青石剑录");
        Club.tap((ListView) info.findViewById(R.id.main_bookclub_info_talk), "和书友聊聊《青石剑录》");
        Activity posts = AppHost.follow(info).get();
        AppHost.settle(1000);

        posts.findViewById(cn.cydevex.res.ViewIds.bnNavbarRight).performClick();
        // The publish screen is asked for with a result, so its intent is kept for delivering that
        // result to the list later.
        ShadowActivity.IntentForResult toPublish = shadowOf(posts).getNextStartedActivityForResult();
        // start builds the publish screen from the kept intent and settles for 300 ms.
        Activity publish = AppHost.start(toPublish.intent).get();
        publish.findViewById(cn.cydevex.res.ViewIds.bnNavbarRight).performClick();
        // Send with both fields empty: the title is checked first.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.texttitle)).setText("断剑是谁接上的？");
        publish.findViewById(cn.cydevex.res.ViewIds.bnNavbarRight).performClick();
        // With a title but no content, the content check fires next.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.textcontent)).setText("接龙第一节里的长剑，是铁匠铺老板接的吗？");
        publish.findViewById(cn.cydevex.res.ViewIds.bnNavbarRight).performClick();
        AppHost.settle(800);
        assertEquals("帖子发表成功", ShadowToast.getTextOfLatestToast());
        // The screen finishes itself after the success toast; the result code it set is still read
        // from it below.
        assertTrue(publish.isFinishing());
        // receiveResult passes the publish screen's result code to the list with no data intent,
        // and settle lets the list's reload land.
        shadowOf(posts).receiveResult(toPublish.intent, shadowOf(publish).getResultCode(), null);
        AppHost.settle(1000);

        ListView newest = (ListView) posts.findViewById(R.id.postnewlist);
        // getView at position getHeaderViewsCount builds the first post row from the adapter, as a
        // fresh view rather than the one on screen.
        View first = newest.getAdapter().getView(newest.getHeaderViewsCount(), null, newest);
        assertTrue(Club.shows(first, "断剑是谁接上的？") && Club.shows(first, "拾光"));
        // Header and footer views are both subtracted, leaving two posts: the new one and the one
        // already there.
        assertEquals(2, newest.getAdapter().getCount() - newest.getHeaderViewsCount() - newest.getFooterViewsCount());

        first.performClick();
        // The post is opened for a result as well, and its intent is kept for returning the
        // deletion result.
        ShadowActivity.IntentForResult toPost = shadowOf(posts).getNextStartedActivityForResult();
        Activity post = AppHost.start(toPost.intent).get();
        AppHost.settle(1000);
        // actionLayout shows because 拾光 wrote this post; PostTest finds it GONE on another
        // member's post.
        assertEquals(View.VISIBLE, post.findViewById(R.id.actionLayout).getVisibility());
        post.findViewById(R.id.actionLayout).performClick();
        assertTrue(Club.shows(post.findViewById(R.id.content_root), "确定删除这个帖子吗？"));
        post.findViewById(R.id.confirmBn).performClick();
        AppHost.settle(800);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isFinishing());
        // Unlike the publish result, this result carries an intent, and it is handed back together
        // with the code.
        Intent result = shadowOf(post).getResultIntent();
        shadowOf(posts).receiveResult(toPost.intent, shadowOf(post).getResultCode(), result);
        // With no settle after receiveResult, the count is already one, so the list drops the post
        // from the returned result without a fetch.
        assertEquals(1, newest.getAdapter().getCount() - newest.getHeaderViewsCount() - newest.getFooterViewsCount());
        assertTrue(Club.shows(newest.getAdapter().getView(newest.getHeaderViewsCount(), null, newest), "结局意难平"));
    }

    @Test
    public void theFirstPostOfAClubWithNoneShowsTheListAtOnce() throws Exception {
        server = AppHost.serve();
        Club.login("13800000001", "reader123");
        Activity info = Club.open(Club.list(), "星海拾荒者");
        Club.tap((ListView) info.findViewById(R.id.main_bookclub_info_talk), "和书友聊聊《星海拾荒者》");
        Activity posts = AppHost.follow(info).get();
        AppHost.settle(1000);
        // With no posts in the club, the newest list is GONE.
        assertEquals(View.GONE, posts.findViewById(R.id.postnewlist).getVisibility());

        posts.findViewById(cn.cydevex.res.ViewIds.bnNavbarRight).performClick();
        ShadowActivity.IntentForResult toPublish = shadowOf(posts).getNextStartedActivityForResult();
        Activity publish = AppHost.start(toPublish.intent).get();
        ((EditText) publish.findViewById(R.id.texttitle)).setText("拾荒船去了哪里？");
        ((EditText) publish.findViewById(R.id.textcontent)).setText("第一章末尾那艘船还会回来吗？");
        publish.findViewById(cn.cydevex.res.ViewIds.bnNavbarRight).performClick();
        AppHost.settle(800);
        // The publish screen's result goes back to the list, and settle lets it reload.
        shadowOf(posts).receiveResult(toPublish.intent, shadowOf(publish).getResultCode(), null);
        AppHost.settle(1000);
        // Writes target/screens/club-first-post.png.
        AppHost.snapshot(posts, "club-first-post");
        // The whole content view is searched, since the list that now holds the post was hidden
        // before.
        assertTrue(Club.shows(posts.findViewById(android.R.id.content), "拾荒船去了哪里？"));
    }
}
