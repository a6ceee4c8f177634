/*
 * Registers a local text book, then deletes its file. A tap on the row shows the cannot-open
 * dialog instead of starting the reader. Cancel keeps the book on the shelf, and OK removes it
 * from the local read manager, so the online book moves up to the first row.
 */
package cn.cydevex.reader.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.local_read.bookshelf.BookItem;

/** Job 2: a local book whose file is gone gets the missing-file dialog; cancel keeps it, OK forgets it. */
public class ShelfMissingFileTest extends ShelfTest {
    /**
     * Checks both buttons of the missing-file dialog.
     */
    @Test
    public void aLocalBookWithoutItsFileAsksToForgetIt() throws Exception {
        openShelf();
        File txt = new File(Reader.getInstance().getFilesDir(), "夜航.txt");
        Files.write(txt.toPath(), "第一章 出港\n夜里起了雾。\n".getBytes(Charset.forName("GBK")));
        Reader.getInstance().getLocalReadManager().addBookPath(txt.getPath());
        Reader.getInstance().getLocalReadManager().sortBooks();
        AppHost.settle(300);
        // After sorting, the new file is local book 0, and its file is removed from disk.
        BookItem book = Reader.getInstance().getLocalReadManager().getBook(0);
        new File(book.getPath()).delete();

        tap(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("文件无法打开", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // No reader was started.
        assertNull(started());
        dialog.findViewById(R.id.txt_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel keeps the book in the first row.
        assertEquals("夜航", text(0, R.id.book_item_title));

        tap(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        AppHost.settle(300);
        // OK removes the book from the manager, which leaves no local books, and the preset online
        // book moves up to row 0.
        assertEquals(0, Reader.getInstance().getLocalReadManager().getCount());
        assertEquals("雾港灯塔", text(0, R.id.book_item_title));
    }

    /**
     * Reads one view's text from a shelf row.
     */
    private String text(int row, int id) throws Exception {
        return ((TextView) row(row).findViewById(id)).getText().toString();
    }
}
