/*
 * Opens the four-chapter second shelf book on the default network and checks how far prefetch
 * reached. It then opens the catalog from the reader menu and checks the current chapter's mark. A
 * tap on the third row finishes the catalog and returns to the same reader, now on that chapter,
 * with the title, reading index and page text updated to match.
 */
package cn.cydevex.reader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.cydevex.reader.ActivityBookCatalog;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;

/** Job 4: the catalog from the reader marks the chapter being read; a tap reads another. */
public class ReadCatalogTest extends ReaderTestBase {
    @Test
    public void catalogMarksTheCurrentChapterAndJumps() throws Exception {
        startApp();
        ActivityRead read = openShelfBook(1); // 青石剑录, four chapters
        cn.cydevex.reader.model.cache.Book book = (cn.cydevex.reader.model.cache.Book) read.bookContentMgr.bookSource;
        // From reading index 0, two ahead covers chapters 10201 to 10203, so 10204 must not be
        // cached yet.
        assertTrue(book.getChapterFile(10203).exists()); // a mobile network prefetches two ahead
        assertFalse(book.getChapterFile(10204).exists());
        read.showReadMenu();
        read.findViewById(R.id.menu_book_contents).performClick();
        Activity catalog = AppHost.follow(read).get();
        assertTrue(catalog instanceof ActivityBookCatalog);
        AppHost.settle(500);
        AppHost.snapshot(catalog, "read-catalog");
        ListView list = (ListView) catalog.findViewById(R.id.chapter_list);
        assertEquals(4, list.getCount());
        // Only the chapter being read, row 0, carries the visible mark; row 2 is checked as one
        // that does not.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.chapter_sel_mark).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.chapter_sel_mark).getVisibility());

        // Position 2 is the third chapter, the one the reader should jump to.
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertTrue(catalog.isFinishing());
        // The same instance comes back, so the jump reuses the open reader instead of starting a
        // new one.
        assertSame(read, follow(catalog));
        // With index 2 of four chapters open, one chapter is left.
        assertEquals("还剩1章", ((android.widget.TextView) read.findViewById(R.id.TitleView)).getText().toString());
        assertEquals(2, read.bookContentMgr.bookSource.getCatalog().getReadingIndex());
        assertTrue(shown(read), shown(read).startsWith("（该网页已经技术转码）\n　　老和尚讲完那段旧事"));
    }
}
