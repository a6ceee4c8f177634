/*
 * Checks the store's paged lists in the hosted app. The tests cover the hot rank loading pages up
 * to its total, and a pull-to-refresh on the recommended tab that leaves out books already on the
 * shelf. They also cover the hot rank's error view, and a retry once a server runs again.
 */
package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.bookshelf.BookshelfStore;
import cn.cydevex.reader.model.listing.RefreshableResource;

public class StoreListsTest extends StoreHostedTest {
    @Test
    public void hotRankLoadsMoreUntilTheTotal() throws Exception {
        server = AppHost.serve(moreBooks(20));
        ActivityBookRank store = openStore();
        ListView list = (ListView) store.recommendPage.findViewById(R.id.rank_list_listview);
        RefreshableResource hot = Reader.getAppInstance().getBookSource().getHotRank();
        assertEquals(10, hot.getBookCount());
        // The total of 25 is the data's five books plus the 20 added, and only the first page of
        // 10 is loaded at the start.
        assertEquals(25, hot.getTotal());
        // Each scroll to the last row fetches one more page: 10, then 20, then 25.
        scrollToEnd(main, list);
        scrollToEnd(main, list);
        AppHost.snapshot(main, "store-hot-end");
        assertEquals(25, hot.getBookCount());
        assertFalse(hot.hasMore());
        assertEquals("青石剑录", hot.getBook(0).getName()); // the most favoured first
        // The added books rank below the data's own and fall in favour as their number grows, so
        // the twentieth ends the list.
        assertEquals("样书20", hot.getBook(24).getName());
    }

    @Test
    public void recommendedListPullsToRefreshWithoutTheShelfBooks() throws Exception {
        server = AppHost.serve();
        ActivityBookRank store = openStore();
        store.findViewById(R.id.fourth_tab_btn).performClick();
        AppHost.settle(1200);
        RefreshableResource recommend = Reader.getAppInstance().getBookSource().getRecommend();
        Reader.getAppInstance().getLayoutInfo().rename(103, "星海拾荒者");
        ListView list = (ListView) store.finishedPage.findViewById(R.id.rank_list_listview);
        AppHost.snapshot(main, "store-recommend");
        // The pull goes well past the header's height, which makes the recommended list refresh.
        pullDown(list);
        AppHost.snapshot(main, "store-recommend-refreshed");
        BookshelfStore shelf = Reader.getAppInstance().getLayoutInfo();
        // Shelf books are left out of the five, so the count is five minus the shelf count, and
        // the loop confirms that none of the results is on the shelf.
        assertEquals(5 - shelf.getCount(), recommend.getBookCount()); // the data has five books
        for (int i = 0; i < recommend.getBookCount(); i++) {
            assertFalse(shelf.contains(recommend.getBook(i).getId()));
        }
    }

    @Test
    public void withTheServerDownTheHotRankShowsTheErrorViewAndItsRetryLoads() throws Exception {
        server = AppHost.serve();
        int port = server.getPort();
        // The server stops before openStore, so the store's first load fails and the error view is
        // already showing.
        server.stop();
        ActivityBookRank store = openStore();
        View error = store.recommendPage.findViewById(R.id.rank_list_error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Restarting on the saved port puts a server back where the stopped one was listening, for
        // the retry to reach.
        server = localserver.LocalServer.start(port);
        error.findViewById(R.id.contentView).performClick();
        AppHost.settle(2000);
        assertEquals(View.GONE, error.getVisibility());
        // Without moreBooks the data holds five books, all on the first page.
        assertEquals(5, Reader.getAppInstance().getBookSource().getHotRank().getBookCount());
    }
}
