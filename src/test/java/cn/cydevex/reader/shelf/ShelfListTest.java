/*
 * Checks the shelf's order and how it opens each kind of book. A GBK text file is written and
 * registered with the local read manager, and the books are sorted. The new local book then stands
 * first, ahead of the preset online books. Tapping an online row starts the reader with that
 * book's id and the online type. Tapping the local row starts it with the local-text type.
 */
package cn.cydevex.reader.shelf;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.read.ActivityRead;
import cn.cydevex.reader.ui.read.BookType;

/** Job 1: the shelf lists online and local books, the last read first, and opens each. */
public class ShelfListTest extends ShelfTest {
    @Test
    public void shelfListsOnlineAndLocalBooksNewestFirstAndOpensEachInItsReader() throws Exception {
        openShelf();
        // The file is written as GBK and registered, and sortBooks re-sorts so the new book is
        // placed first.
        File txt = new File(Reader.getInstance().getFilesDir(), "夜航.txt");
        Files.write(txt.toPath(), "第一章 出港\n夜里起了雾。\n".getBytes(Charset.forName("GBK")));
        Reader.getInstance().getLocalReadManager().addBookPath(txt.getPath());
        Reader.getInstance().getLocalReadManager().sortBooks();
        AppHost.settle(300);

        // The local book shows its file name without the .txt extension.
        assertEquals("夜航", title(0));
        assertEquals("雾港灯塔", title(1));
        assertEquals("青石剑录", title(2));
        assertEquals("连载中", ((TextView) row(1).findViewById(R.id.book_card_detail)).getText().toString());

        tap(1);
        Intent read = started();
        assertEquals(ActivityRead.class.getName(), read.getComponent().getClassName());
        // Row 1 is online book 101. It opens with its id and the online book type.
        assertEquals(101, read.getIntExtra("book_id", -1));
        assertEquals(BookType.kOnlineBook.ordinal(), read.getIntExtra("book_type", -1));

        tap(0);
        read = started();
        assertEquals(ActivityRead.class.getName(), read.getComponent().getClassName());
        // The local book opens with the local-text type. No book id is checked for it.
        assertEquals(BookType.kLocalTxtBook.ordinal(), read.getIntExtra("book_type", -1));
    }

    /**
     * Reads the title of a shelf row.
     */
    private String title(int i) throws Exception {
        return ((TextView) row(i).findViewById(R.id.book_item_title)).getText().toString();
    }
}
