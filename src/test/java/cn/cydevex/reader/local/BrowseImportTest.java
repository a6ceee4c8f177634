package cn.cydevex.reader.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import cn.cydevex.reader.ActivityBookList;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.local_read.bookshelf.BookItem;

/** Job 1: the shelf opens the file list; a book file is checked and imported, and stands on the shelf. */
public class BrowseImportTest extends LocalBooksHost {

    /** The row whose title is {@code title}, or null; the list is laid out first. */
    static View row(Activity screen, String title) throws Exception {
        AppHost.snapshot(screen, "local-browse");
        ListView list = screen.findViewById(R.id.files_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    static void tap(Activity screen, View row) {
        ListView list = screen.findViewById(R.id.files_list);
        shadowOf(list).performItemClick(list.indexOfChild(row));
    }

    @Test
    public void aCheckedBookFileIsImportedOntoTheShelfAndThenShownAsImported() throws Exception {
        txt(storage("三国.txt"), "GBK", 3, 300);
        txt(storage("短.txt"), "GBK", 1, 10);
        Files.write(storage("notes.doc").toPath(), new byte[20 * 1024]);
        storage("Music").mkdirs();
        txt(new File(storage("小说"), "a.txt"), "GBK", 1, 10);
        ActivityBookList shelf = shelf();

        Activity files = openFileList(shelf);
        // Book files of 10 KB and more come first, without a letter; folders follow under the
        // first pinyin letter of their names; small files and other types are left out.
        View book = row(files, "三国.txt");
        assertEquals(0, ((ListView) files.findViewById(R.id.files_list)).indexOfChild(book));
        assertEquals(View.GONE, book.findViewById(R.id.tv_letter).getVisibility());
        assertEquals("txt  " + String.format("%.2f", storage("三国.txt").length() / 1024.0) + "k",
                ((TextView) book.findViewById(R.id.tv_count)).getText().toString());
        View folder = row(files, "小说");
        assertEquals("X", ((TextView) folder.findViewById(R.id.tv_letter)).getText().toString());
        assertEquals("1项", ((TextView) folder.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("M", ((TextView) row(files, "Music").findViewById(R.id.tv_letter)).getText().toString());
        assertEquals(null, row(files, "短.txt"));
        assertEquals(null, row(files, "notes.doc"));

        // An empty folder shows the code's own empty message; up goes back.
        tap(files, row(files, "Music"));
        assertEquals(View.VISIBLE, files.findViewById(R.id.empty_view).getVisibility());
        files.findViewById(R.id.upward_button).performClick();

        tap(files, row(files, "三国.txt"));
        AppHost.snapshot(files, "local-browse-checked");
        assertEquals("导入书架(1)", ((TextView) files.findViewById(R.id.import_button)).getText().toString());
        files.findViewById(R.id.import_button).performClick();
        AppHost.settle(1000);
        assertTrue(files.isFinishing());
        returnResult(shelf, files);
        AppHost.snapshot(main, "local-browse-shelf");

        BookItem imported = (BookItem) ((ListView) shelf.findViewById(R.id.list)).getChildAt(1).getTag();
        assertEquals("三国", imported.getName());
        assertEquals("txt", imported.getFormat());
        assertEquals(1, Reader.getAppInstance().getLocalReader().getCount());

        // Opened again, the file list tells the imported book apart, and it can't be checked.
        files = openFileList(shelf);
        book = row(files, "三国.txt");
        assertEquals(View.VISIBLE, book.findViewById(R.id.imported).getVisibility());
        tap(files, book);
        assertEquals(View.GONE, files.findViewById(R.id.import_button).getVisibility());
    }
}
