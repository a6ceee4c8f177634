/*
 * Puts a GBK text book on the shelf and reads it once, so that a catalog file and a bookmark
 * exist, then deletes the book's file and taps the book twice. After the first tap the dialog is
 * cancelled and the book stays; after the second it is confirmed, and the book record, its shelf
 * row, its catalog file, its bookmark and its local_bookshelf row are all removed.
 */
package cn.cydevex.reader.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.ActivityBookList;
import cn.cydevex.reader.R;
import cn.cydevex.reader.database.LocalBookmarkDao;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.local_read.bookshelf.BookItem;
import cn.cydevex.reader.ui.local_read.bookshelf.BookshelfManager;

/** Job 3: a local book whose file is gone is taken off the shelf with its record, catalog and bookmark. */
public class DeleteLocalBookTest extends LocalBooksHost {

    @Test
    public void aBookWhoseFileIsGoneIsDeletedFromTheShelfOnlyWhenTheUserConfirms() throws Exception {
        ActivityBookList shelf = shelf();
        BookshelfManager books = Reader.getAppInstance().getLocalReader();
        File file = txt(storage("三国.txt"), "GBK", 3, 200);
        putOnShelf(file);
        // The shelf holds only this book, so index 0 is it.
        BookItem book = books.getBook(0);
        // Read once: the reader keeps the book's catalog file and its place.
        Activity read = openBook(shelf, "三国");
        AppHost.settle(1000);
        // Back then close runs pause, stop and destroy, giving the reader its chance to save
        // state.
        read.onBackPressed();
        close(read);
        // The catalog's path is the URL stored in the book's info.
        File catalog = new File(books.getBookInfo(book.getId()).getUrl());
        assertTrue(catalog.exists());
        assertNotNull(LocalBookmarkDao.load(book.getId()));

        assertTrue(file.delete());
        // With the file gone, the tap starts no activity and shows a dialog instead, so openBook
        // returns null.
        assertNull(openBook(shelf, "三国"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该文件已损坏或者已被移除，是否删除书籍信息？",
                ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
        dialog.findViewById(R.id.txt_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog and leaves the book on the shelf.
        assertEquals(1, books.getCount());

        // A second tap asks again, so cancelling left nothing behind that would stop the question.
        assertNull(openBook(shelf, "三国"));
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_ok).performClick();
        AppHost.settle(200);
        AppHost.snapshot(main, "local-deleted");
        assertEquals(0, books.getCount());
        // Rows other than books may remain; no row may still carry a BookItem.
        for (int i = 0; i < ((android.widget.ListView) shelf.findViewById(R.id.list)).getChildCount(); i++) {
            assertFalse(((android.widget.ListView) shelf.findViewById(R.id.list)).getChildAt(i).getTag() instanceof BookItem);
        }
        assertFalse(catalog.exists());
        // Before the file was deleted, load returned a non-null value; now that value has length
        // 0.
        assertEquals(0, LocalBookmarkDao.load(book.getId()).length());
        Cursor rows = Reader.getInstance().getDatabase().query("local_bookshelf", null, null, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }
}
