/*
 * Browses the store's categories and ranks against data enlarged by moreBooks(20). The first test
 * opens a category from the second tab, pages its hot list to the end, switches to the finished
 * and new lists, and opens a book. The second walks every rank row and pages only the first rank.
 * The third starts screens without an index extra, or with the server stopped.
 */
package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.listing.CategoryItem;
import cn.cydevex.reader.model.listing.RefreshableResource;

public class StoreBrowseTest extends StoreHostedTest {
    @Test
    public void aCategoryPagesItsHotFinishedAndNewListsAndABookOpensItsDetail() throws Exception {
        // moreBooks gives each odd i status 1, so ten of the twenty added books count as finished.
        server = AppHost.serve(moreBooks(20)); // 21 books of 都市, ten of them finished
        ActivityBookRank store = openStore();
        store.findViewById(R.id.second_tab_btn).performClick();
        AppHost.settle(1200);
        // Row 2 opens the category checked below, which the model holds at index 1.
        tapRow(main, (ListView) store.newBookPage.findViewById(R.id.rank_list_listview), 2);
        ActivityClassifyBooks books = (ActivityClassifyBooks) AppHost.start(nextStarted()).get();
        AppHost.settle(1200);
        assertEquals("都市", ((TextView) books.findViewById(R.id.title_text)).getText().toString());
        CategoryItem city = Reader.getAppInstance().getBookSource().getCategoryCatalog().getCategory(1);
        RefreshableResource hot = city.getHotList();
        // The first page holds 10 books. The two scrolls to the end fetch 10 more and then the
        // last 1, giving 21 with nothing more to load.
        assertEquals(10, hot.getBookCount());
        scrollToEnd(books, (ListView) books.pageHot.findViewById(R.id.classify_books));
        scrollToEnd(books, (ListView) books.pageHot.findViewById(R.id.classify_books));
        assertEquals(21, hot.getBookCount());
        assertFalse(hot.hasMore());

        books.findViewById(R.id.radio_button2).performClick();
        AppHost.settle(1200);
        AppHost.snapshot(books, "category-end");
        assertEquals(10, city.getEndList().getTotal());
        // The added books are favoured 99 down to 80. Book 201, with i equal to 1, is both
        // finished and the most favoured of them.
        assertEquals(201, city.getEndList().getBook(0).getId()); // the most favoured finished one
        books.findViewById(R.id.radio_button3).performClick();
        AppHost.settle(1200);
        AppHost.snapshot(books, "category-new");
        assertEquals(101, city.getNewList().getBook(0).getId()); // updated last

        ListView newList = (ListView) books.pageRank.findViewById(R.id.classify_books);
        // Position 1 is the book at index 0 of the new list, so the list has one header row ahead
        // of it.
        tapRow(books, newList, 1);
        Intent detail = nextStarted();
        assertEquals(ActivityBookInfo.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("book_id", 0));
    }

    @Test
    public void eachRankOfTheConfigListsItsOwnOrderAndLoadsMore() throws Exception {
        server = AppHost.serve(moreBooks(20));
        ActivityBookRank store = openStore();
        store.findViewById(R.id.third_tab_btn).performClick();
        AppHost.settle(1200);
        ListView ranks = (ListView) store.hotPage.findViewById(R.id.rank_list_listview);
        // The names and first ids are parallel arrays, one entry per rank, and rank i sits at row
        // i+1 of the list.
        String[] names = {"人气榜", "推荐榜", "新书榜", "完本榜"};
        int[] firsts = {102, 102, 103, 102};
        for (int i = 0; i < names.length; i++) {
            tapRow(main, ranks, i + 1);
            ActivityRankBooks rank = (ActivityRankBooks) AppHost.start(nextStarted()).get();
            AppHost.settle(1200);
            AppHost.snapshot(rank, "rank-" + i);
            assertEquals(names[i], ((TextView) rank.findViewById(R.id.textview_title)).getText().toString());
            assertEquals(firsts[i], ((BookItem) rank.rankBooks.getBook(0)).getId());
            // Only the first rank is paged. Two load-more clicks take it from its first page to
            // all 25 books.
            if (i == 0) {
                rank.findViewById(R.id.button_load_more).performClick();
                AppHost.settle(1200);
                rank.findViewById(R.id.button_load_more).performClick();
                AppHost.settle(1200);
                assertEquals(25, rank.rankBooks.getBookCount());
                assertFalse(rank.rankBooks.hasMore());
            }
            rank.finish();
        }
    }

    @Test
    public void aRankScreenWithoutAnIndexClosesAndACategoryWithoutTheServerShowsItsErrorView() throws Exception {
        openStore();
        // With no rank index extra, the screen finishes during its creation.
        ActivityRankBooks rank = (ActivityRankBooks) AppHost.start(new Intent(main, ActivityRankBooks.class)).get();
        assertTrue(rank.isFinishing());
        // The server stops after the store has loaded, so the category screen cannot load its
        // books and shows the empty view on its hot page.
        server.stop();
        ActivityClassifyBooks category = (ActivityClassifyBooks) AppHost.start(
                new Intent(main, ActivityClassifyBooks.class).putExtra("category_index", 0)).get();
        AppHost.settle(1200);
        assertEquals(View.VISIBLE, category.pageHot.findViewById(R.id.classify_book_empty).getVisibility());
    }
}
