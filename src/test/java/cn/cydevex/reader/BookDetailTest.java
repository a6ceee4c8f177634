/*
 * Exercises the book detail screen against the local server. The first test reaches the detail
 * from the store's hot list, then uses that one ActivityBookInfo for the shelf, read and catalog
 * buttons and both related rows. It reads results back from the Reader singleton's shelf and
 * storage, and checks each click by taking the next started Intent with nextStarted. The second
 * test serves data that raises the online config version and turns the detail ad flag on, then
 * covers remove, download and an unknown id. The third drops the config's cfg section.
 */
package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.bookshelf.BookshelfStore;
import cn.cydevex.reader.ui.read.ActivityRead;

public class BookDetailTest extends StoreHostedTest {
    /**
     * Returns the current text of the TextView with the given id in the given activity.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Each related block is a container whose inner recycler_view holds the cards, so the lookup
     * goes through the container's id first.
     */
    static RecyclerView row(android.app.Activity a, int id) {
        return (RecyclerView) a.findViewById(id).findViewById(R.id.recycler_view);
    }

    @Test
    public void theDetailShowsTheBookPutsItOnTheShelfReadsFromItsCatalogAndOpensRelatedBooks() throws Exception {
        server = AppHost.serve();
        ActivityBookRank store = openStore();
        ListView hot = (ListView) store.recommendPage.findViewById(R.id.rank_list_listview);
        // The hot list may carry header rows, so the position is offset by the header count, and
        // plus one picks the second book.
        tapRow(main, hot, hot.getHeaderViewsCount() + 1); // 云中山海记, second by favour
        // tapRow only records the started Intent, so AppHost.start is what brings the detail
        // screen up.
        ActivityBookInfo info = (ActivityBookInfo) AppHost.start(nextStarted()).get();
        AppHost.settle(1000);
        AppHost.snapshot(info, "detail");
        assertEquals("云中山海记", text(info, R.id.book_title));
        assertEquals("林西岸", text(info, R.id.author));
        assertTrue(text(info, R.id.category).startsWith("玄幻 | "));
        assertTrue(text(info, R.id.book_intro).startsWith("山海图被撕成九页"));
        assertEquals(View.GONE, info.findViewById(R.id.bi_ad).getVisibility()); // the config gates no ad

        BookshelfStore shelf = Reader.getAppInstance().getLayoutInfo();
        assertEquals("加入书架", text(info, R.id.btn_shelf));
        info.findViewById(R.id.btn_shelf).performClick();
        // 104 is the book opened from the hot list. The click puts it on the shelf, and the button
        // label flips to the remove text.
        assertTrue(shelf.contains(104));
        assertEquals("移出书架", text(info, R.id.btn_shelf));

        info.findViewById(R.id.btn_read).performClick();
        Intent read = nextStarted();
        assertEquals(ActivityRead.class.getName(), read.getComponent().getClassName());
        assertEquals(104, read.getIntExtra("book_id", 0));
        // Starting to read from the detail leaves the stored catalog of book 104 at reading index
        // 0.
        assertEquals(0, Reader.getAppInstance().getStorage().getPage(104).getCatalog().getReadingIndex());

        info.findViewById(R.id.btn_catalog).performClick();
        ActivityBookCatalog catalog = (ActivityBookCatalog) AppHost.start(nextStarted()).get();
        AppHost.settle(1200);
        AppHost.snapshot(catalog, "detail-catalog");
        ListView chapters = (ListView) catalog.findViewById(R.id.chapter_list);
        assertEquals(3, chapters.getCount());
        // Tapping chapter row 2 starts the reader and also moves the stored reading index of the
        // book to 2, as checked below.
        tapRow(catalog, chapters, 2);
        read = nextStarted();
        assertEquals(104, read.getIntExtra("book_id", 0));
        assertEquals(2, Reader.getAppInstance().getStorage().getPage(104).getCatalog().getReadingIndex());

        // The author's other work and the similar books, each opening its own detail.
        AppHost.snapshot(info, "detail-related");
        assertEquals("林西岸作品", ((TextView) info.findViewById(R.id.author_works).findViewById(R.id.header_title)).getText().toString());
        RecyclerView works = row(info, R.id.author_works);
        assertEquals(1, works.getAdapter().getItemCount());
        works.getChildAt(0).performClick();
        assertEquals(101, nextStarted().getIntExtra("book_id", 0)); // 雾港灯塔
        RecyclerView similar = row(info, R.id.recommend);
        assertEquals(3, similar.getAdapter().getItemCount());
        similar.getChildAt(1).performClick();
        assertEquals(102, nextStarted().getIntExtra("book_id", 0)); // after the author's, the favourite
    }

    @Test
    public void removeDownloadABadIdAndTheGatedAdFollowTheirOwnBranches() throws Exception {
        // The edit sets online_config's ver to 2 and show_book_detail_ad to 1 in its cfg, so the
        // app takes the new config with the ad gate on.
        server = AppHost.serve((catalog, host) -> catalog.getJSONObject("online_config").put("ver", 2)
                .getJSONObject("cfg").put("show_book_detail_ad", 1));
        openStore();
        ActivityBookInfo info = (ActivityBookInfo) AppHost.start(new Intent(main, ActivityBookInfo.class)
                .putExtra("book_id", 102).putExtra("book_name", "青石剑录")).get();
        AppHost.settle(1000);
        // The flag is read from the served config, yet the ad view still stays gone, as the next
        // line checks.
        assertEquals(1, Reader.getInstance().getMessageModel().getShowBookDetailAd());
        assertEquals(View.GONE, info.findViewById(R.id.bi_ad).getVisibility()); // the ad stand-in has none
        BookshelfStore shelf = Reader.getAppInstance().getLayoutInfo();
        assertTrue(shelf.contains(102)); // a preset book of the first start
        info.findViewById(R.id.btn_shelf).performClick();
        assertFalse(shelf.contains(102));
        // Taking the book off the shelf shows a toast that names it.
        assertEquals("《 青石剑录 》已移出书架", lastToast());
        // Download puts the book back on the shelf at once, so the button shows the remove label
        // before the fetch. The settle that follows lets the chapters arrive.
        info.findViewById(R.id.btn_download).performClick();
        assertTrue(shelf.contains(102));
        assertEquals("移出书架", text(info, R.id.btn_shelf));
        AppHost.settle(1500);
        AppHost.snapshot(info, "detail-download");
        // the whole book is fetched: its last chapter is on disk
        assertFalse(((cn.cydevex.reader.model.cache.Book) Reader.getAppInstance().getStorage().getPage(102)).needsDownload());

        // Id 999 is not in the served data, so the load fails: the error view shows and the scroll
        // view stays hidden.
        ActivityBookInfo bad = (ActivityBookInfo) AppHost.start(new Intent(main, ActivityBookInfo.class)
                .putExtra("book_id", 999)).get();
        AppHost.settle(1200);
        AppHost.snapshot(bad, "detail-bad-id");
        assertEquals(View.VISIBLE, bad.findViewById(R.id.loading_error).getVisibility());
        assertEquals(View.GONE, bad.findViewById(R.id.scroll_view).getVisibility());
    }

    @Test
    public void aNewConfigVersionWithoutItsSectionStillOpensTheDetail() throws Exception {
        // Raising ver while removing cfg checks that a newer config without its section still lets
        // the detail load.
        server = AppHost.serve((catalog, host) -> catalog.getJSONObject("online_config").put("ver", 2).remove("cfg"));
        openStore();
        ActivityBookInfo info = (ActivityBookInfo) AppHost.start(new Intent(main, ActivityBookInfo.class)
                .putExtra("book_id", 102).putExtra("book_name", "青石剑录")).get();
        AppHost.settle(1000);
        assertEquals("青石剑录", text(info, R.id.book_title));
    }
}
