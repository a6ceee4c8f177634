/*
 * Exercises the book-lists tab against the local server: hot lists paged by scroll and reset by
 * pull-to-refresh, reports from a long press, a tag opening its lists and a list its detail. It
 * also covers the error view with no network and the new lists' order. Screens are reached through
 * BookListsTab, and AppHost.settle waits out each request. Counts on the hot ListView subtract its
 * three extra rows, so list positions of items start at 2.
 */
package cn.cydevex.reader.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.ActivityTagRecommendList;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.recommend.ListType;
import cn.cydevex.reader.model.recommend.MyRecommendStore;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.model.recommend.RecommendList;
import cn.cydevex.reader.ui.recommend.ActivityRecommend;
import cn.cydevex.reader.ui.recommend.ActivityRecommendInfo;
import cn.cydevex.ui.widget.list.OnRefreshListener;

/**
 * Native graphics mode makes the snapshots draw real pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
/** Job 1: the hot lists, paged and refreshed; the tags and each tag's lists. */
public class BrowseListsTest extends HostedTest {
    @Test
    public void hotListsLoadTheNextPageAtTheEndAndRefreshStartsOver() throws Exception {
        server = AppHost.serve();
        // Eleven more lists than the three seeded ones, made on this device: 14 lists, pages of 10.
        MyRecommendStore mine = Reader.getAppInstance().getReaderState().getMyRepository();
        // Each create settles before the next, so the eleven lists are made one at a time, in
        // order, as 书单1 to 书单11.
        for (int i = 1; i <= 11; i++) {
            mine.createRecommend("书单" + i, "");
            AppHost.settle(150);
        }
        ActivityRecommend tab = BookListsTab.open();
        ListView list = (ListView) tab.findViewById(R.id.listView);
        // Two headers (a spacer and the pull-to-refresh header) and the load-more footer.
        assertEquals(10, list.getCount() - 3);
        // Position 2 is the first list, just after the two header rows.
        assertEquals("江湖与山海", title(list, 2));
        // The footer is the adapter's last row; it stays visible while more pages may remain.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals(View.VISIBLE, footer.getVisibility());

        // The list's grandparent is the pull-to-refresh container, which listens both for scrolls
        // and for refreshes.
        AbsListView.OnScrollListener page = (AbsListView.OnScrollListener) list.getParent().getParent();
        // First visible 8 plus 5 visible reaches the total of 13 rows (10 lists plus 3 extra
        // rows), so the end is reached and the next page loads.
        page.onScroll(list, 8, 5, 13);
        AppHost.settle(600);
        // 14 = 10 plus the 4 lists left. Position 15 is 2 headers plus index 13, the last list;
        // the footer then hides because no page is left.
        assertEquals(14, list.getCount() - 3);
        assertEquals("书单11", title(list, 15));
        assertEquals(View.GONE, footer.getVisibility());

        ((OnRefreshListener) page).onRefresh();
        AppHost.settle(600);
        assertEquals(10, list.getCount() - 3);

        // A long press asks whether to report the list, and the report is sent.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
        BookListsTab.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rankinglist_positive));
        assertEquals("举报成功！", BookListsTab.toast());
    }

    @Test
    public void aTagOpensItsListsAndAListItsDetail() throws Exception {
        server = AppHost.serve();
        ActivityRecommend tab = BookListsTab.open();
        // Page index 1 is the tags page.
        BookListsTab.page(tab, 1);
        View tags = tab.findViewById(R.id.bookdan_tag_view);
        // The tab is a child activity of the main screen, so the parent's window is snapshotted to
        // show the whole screen.
        BookListsTab.snapshot(tab.getParent(), "booklists-tags");
        // The most used tag first: 玄幻 is on two of the three lists.
        assertEquals("玄幻", BookListsTab.tag(tags, "玄幻").getTagMessage());
        BookListsTab.tap(BookListsTab.tag(tags, "玄幻"));

        Activity tagged = AppHost.follow(tab).get();
        assertTrue(tagged instanceof ActivityTagRecommendList);
        BookListsTab.snapshot(tagged, "booklists-tag-xuanhuan");
        assertEquals("玄幻", ((TextView) tagged.findViewById(R.id.title_text_view)).getText().toString());
        ListView list = (ListView) tagged.findViewById(R.id.tag_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.isShown());
        // One row of the tag list is not a list; the two lists tagged 玄幻 sit at positions 0 and 1,
        // with no header row before them.
        assertEquals(2, list.getAdapter().getCount() - 1);
        assertEquals("江湖与山海", ((RecommendItem) list.getItemAtPosition(0)).getTitle());
        assertEquals("脑洞大开", ((RecommendItem) list.getItemAtPosition(1)).getTitle());

        // This dialog confirms with a different button id than the hot list's report dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        BookListsTab.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_ok_button));
        assertEquals("举报成功！", BookListsTab.toast());

        list.performItemClick(null, 1, 0);
        Activity info = AppHost.follow(tagged).get();
        assertTrue(info instanceof ActivityRecommendInfo);
        assertEquals("脑洞大开", ((TextView) info.findViewById(R.id.recommend_book_list_title)).getText().toString());
    }

    @Test
    public void withoutNetworkTheListSaysSoAndATapRetries() throws Exception {
        server = AppHost.serve();
        // Keeps the current network to restore later, then sets none, so the tab's first load
        // fails.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        ActivityRecommend tab = BookListsTab.open();
        assertEquals("网络错误，请检查后重试！", BookListsTab.toast());
        View error = tab.findViewById(R.id.errorView);
        ListView list = (ListView) tab.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // With the network back, a tap on the error view's content retries and loads the three
        // seeded lists.
        shadowOf(net).setActiveNetworkInfo(wifi);
        BookListsTab.tap(error.findViewById(R.id.contentView));
        AppHost.settle(600);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(3, list.getCount() - 3);
    }

    @Test
    public void theNewListsComeNewestFirst() throws Exception {
        server = AppHost.serve();
        // Uses the new-lists model directly, without the UI. After refresh, index 0 is 脑洞大开 and
        // index 2, the last of three, is 江湖与山海.
        RecommendList lists = new RecommendList(ListType.kNew);
        lists.refresh();
        AppHost.settle(500);
        assertEquals(3, lists.getCount());
        assertEquals("脑洞大开", lists.getItem(0).getTitle());
        assertEquals("江湖与山海", lists.getItem(2).getTitle());
    }

    /**
     * position counts the ListView's header rows, as the callers' positions do.
     */
    private static String title(ListView list, int position) {
        return ((RecommendItem) list.getItemAtPosition(position)).getTitle();
    }
}
