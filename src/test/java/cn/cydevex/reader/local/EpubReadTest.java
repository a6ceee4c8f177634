package cn.cydevex.reader.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.cydevex.reader.ActivityBookList;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;

/** Job 5: an epub read from the shelf: its chapters' text, page turns, the NCX catalog, the place kept. */
public class EpubReadTest extends LocalBooksHost {

    @Test
    public void anEpubReadsAcrossItsChaptersJumpsByItsTableOfContentsAndReopensWhereItWasLeft() throws Exception {
        ActivityBookList shelf = shelf();
        putOnShelf(epub(storage("night.epub"), 30));

        Activity read = openBook(shelf, "夜航");
        AppHost.settle(1000);
        String first = page(read);
        assertTrue(first, first.startsWith("第一章 启程\n　　夜航1之1\u00a0。\n　　夜航1之2"));
        key(read, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals("已经是第一页了", toast());

        // Turning on past the first chapter's end reaches the second.
        String shown = first;
        for (int i = 0; i < 5 && !shown.startsWith("第二章"); i++) {
            key(read, KeyEvent.KEYCODE_VOLUME_DOWN);
            shown = page(read);
        }
        assertTrue(shown, shown.startsWith("第二章 归来\n　　夜航2之1"));
        key(read, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(page(read).contains("夜航1之30"));

        // The table of contents comes from the NCX; its second entry opens the second chapter.
        key(read, KeyEvent.KEYCODE_MENU);
        read.findViewById(R.id.menu_book_contents).performClick();
        Activity catalog = follow(read);
        AppHost.snapshot(catalog, "local-epub-catalog");
        ListView entries = catalog.findViewById(R.id.list);
        // Paged back into the first chapter, the contents mark the first chapter.
        assertEquals(View.VISIBLE, entries.getChildAt(0).findViewById(R.id.listitem_local_catalog_selected).getVisibility());
        assertEquals(2, entries.getAdapter().getCount());
        assertEquals("第二章 归来", ((TextView) entries.getChildAt(1).findViewById(R.id.listitem_local_catalog_title)).getText().toString());
        shadowOf(entries).performItemClick(1);
        Activity read2 = follow(catalog);
        AppHost.settle(1000);
        assertTrue(page(read2).startsWith("第二章 归来\n"));
        AppHost.snapshot(read2, "local-epub-chapter2");

        // Paged on past the end of the chapter jumped to (the last), it stays on its last page;
        // left and opened again from the shelf, it shows the same place.
        for (int i = 0; i < 4; i++) {
            key(read2, KeyEvent.KEYCODE_VOLUME_DOWN);
        }
        String kept = page(read2);
        assertTrue(kept, kept.contains("夜航2之30"));
        read2.onBackPressed();
        close(read2);
        read.onBackPressed();
        close(read);
        Activity again = openBook(shelf, "夜航");
        AppHost.settle(1000);
        assertEquals(kept, page(again));
    }
}
