/*
 * Drives a txt book through the reader the way a user would. A generated GBK file is put on the
 * shelf, opened, paged with the volume keys, jumped through the menu's catalog, then closed and
 * reopened to check the kept place. Each reader or catalog screen is reached with follow from the
 * screen that started it. AppHost.settle gives each screen's background work time before its page
 * is read.
 */
package cn.cydevex.reader.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;

import cn.cydevex.reader.ActivityBookList;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;

/** Job 4: a txt book read from the shelf: its text, page turns, the catalog's jump, the place kept. */
public class TxtReadTest extends LocalBooksHost {

    @Test
    public void aGbkBookReadsTurnsPagesJumpsByItsCatalogAndReopensWhereItWasLeft() throws Exception {
        ActivityBookList shelf = shelf();
        // The file is written in GBK, and its catalog lists three chapters, as the count check
        // below shows.
        putOnShelf(txt(storage("三国.txt"), "GBK", 3, 200));

        Activity read = openBook(shelf, "三国");
        // The long settle lets the reader scan the file and lay out its first page before page()
        // reads it.
        AppHost.settle(1000);
        String first = page(read);
        // The first page holds the heading line, with the file's \r\n ends, then the first
        // paragraph with its full-width indent.
        assertTrue(first, first.startsWith("第1章 风起\r\n　　正文1之1。"));
        // Back from the first page: the code's own message.
        key(read, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals("已经是第一页了", toast());

        // Volume down turns forward. The second page must still be in chapter 1 and differ from
        // the first, and volume up must give back exactly the first page.
        key(read, KeyEvent.KEYCODE_VOLUME_DOWN);
        String second = page(read);
        assertTrue(second, second.startsWith("　　正文1之") && !second.equals(first));
        key(read, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(first, page(read));

        // The menu's catalog lists the three chapters; tapping the third reads it.
        key(read, KeyEvent.KEYCODE_MENU);
        // The menu key shows the menu, and its contents item starts the catalog as a new activity.
        read.findViewById(R.id.menu_book_contents).performClick();
        Activity catalog = follow(read);
        AppHost.settle(500);
        AppHost.snapshot(catalog, "local-txt-catalog");
        ListView chapters = catalog.findViewById(R.id.cv_list);
        assertEquals(3, chapters.getAdapter().getCount());
        // Item positions start at 0, so 2 is the third chapter; the tap starts a new reader over
        // the old one.
        org.robolectric.Shadows.shadowOf(chapters).performItemClick(2);
        Activity read2 = follow(catalog);
        AppHost.settle(500);
        String third = page(read2);
        assertTrue(third, third.startsWith("第3章 风起\r\n"));

        // Left and opened again from the shelf, it shows the same place.
        key(read2, KeyEvent.KEYCODE_VOLUME_DOWN);
        // kept is the page one turn past the third chapter's start.
        String kept = page(read2);
        // Both readers are left newest first, each with back and then closed, before the shelf
        // opens the book again.
        read2.onBackPressed();
        close(read2);
        read.onBackPressed();
        close(read);
        Activity again = openBook(shelf, "三国");
        AppHost.settle(1000);
        assertEquals(kept, page(again));
    }

    /** Opens the book's catalog from the reader and taps chapter {@code index}; returns the new reader. */
    private Activity chapter(Activity read, int index) throws Exception {
        key(read, KeyEvent.KEYCODE_MENU);
        read.findViewById(R.id.menu_book_contents).performClick();
        Activity catalog = follow(read);
        AppHost.settle(500);
        org.robolectric.Shadows.shadowOf((ListView) catalog.findViewById(R.id.cv_list)).performItemClick(index);
        Activity next = follow(catalog);
        AppHost.settle(500);
        return next;
    }

    @Test
    public void backIntoTheChapterBeforeAndForwardAgainReachesTheChapterAfter() throws Exception {
        ActivityBookList shelf = shelf();
        // Same three chapters but short ones, so one volume-key press crosses a chapter boundary,
        // as the asserts show.
        putOnShelf(txt(storage("短篇.txt"), "GBK", 3, 3));
        Activity read = openBook(shelf, "短篇");
        AppHost.settle(1000);
        Activity read2 = chapter(read, 1);
        assertTrue(page(read2), page(read2).startsWith("第2章 风起\r\n"));
        // Back from the second chapter's first page lands in the first chapter, and two presses
        // forward reach the third.
        key(read2, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(page(read2), page(read2).startsWith("第1章 风起\r\n"));
        key(read2, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(page(read2), page(read2).startsWith("第2章 风起\r\n"));
        key(read2, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(page(read2), page(read2).startsWith("第3章 风起\r\n"));
    }

    @Test
    public void backIntoTheChapterBeforeIsThePlaceKept() throws Exception {
        ActivityBookList shelf = shelf();
        putOnShelf(txt(storage("短篇.txt"), "GBK", 3, 3));
        Activity read = openBook(shelf, "短篇");
        AppHost.settle(1000);
        Activity read2 = chapter(read, 2);
        // One press back from the third chapter's start lands in the second chapter; that place
        // must survive closing and reopening.
        key(read2, KeyEvent.KEYCODE_VOLUME_UP);
        String kept = page(read2);
        assertTrue(kept, kept.startsWith("第2章 风起\r\n"));
        read2.onBackPressed();
        close(read2);
        read.onBackPressed();
        close(read);
        Activity again = openBook(shelf, "短篇");
        AppHost.settle(1000);
        assertEquals(kept, page(again));
    }
}
