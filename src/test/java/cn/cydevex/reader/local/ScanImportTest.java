/*
 * Builds a storage tree with a valid epub, a 12 KB zero-filled epub, a GBK text book that is
 * already on the shelf, a UTF-8 book, an '@' copy of it and a small file. The test then goes from
 * the shelf to the file list and on to the scan screen. It checks the scan's found counts, the
 * list's order and imported label, select-all toggling, and an import of all four files where the
 * damaged one fails. Each finished screen's result is handed back by hand, from scan to file list
 * and from file list to shelf, and the shelf's resulting books are read off its rows.
 */
package cn.cydevex.reader.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.ActivityBookList;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.local_read.bookshelf.BookItem;
import cn.cydevex.reader.ui.local_read.bookshelf.BookshelfManager;

/** Job 2: the file list's scan finds the book files below it, tells the imported apart and imports the chosen. */
public class ScanImportTest extends LocalBooksHost {

    /** The scan list's row of {@code name}; the list is laid out first. */
    static View row(Activity scan, String name) throws Exception {
        // The snapshot lays the list out first, so that its child rows exist to search.
        AppHost.snapshot(scan, "local-scan");
        ListView list = scan.findViewById(R.id.files_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Titles carry the extension, so names are matched by prefix: "三国" matches "三国.txt".
            if (((TextView) row.findViewById(R.id.txt_title_local_file)).getText().toString().startsWith(name)) {
                return row;
            }
        }
        // Unlike BrowseImportTest's row, a missing name fails the test instead of returning null.
        throw new AssertionError(name + " not listed");
    }

    static void tap(Activity scan, String name) throws Exception {
        ListView list = scan.findViewById(R.id.files_list);
        shadowOf(list).performItemClick(list.indexOfChild(row(scan, name)));
    }

    @Test
    public void theScanListsTheBooksBelowAndImportsTheChosenOnesOntoTheShelf() throws Exception {
        BookshelfManager books = Reader.getAppInstance().getLocalReader();
        String old = txt(storage("三国.txt"), "GBK", 3, 300).getAbsolutePath();
        epub(storage("a/b/夜航.epub"), 200);
        txt(storage("c/新书.TXT"), "UTF-8", 2, 300);
        txt(storage("c/新书@备份.txt"), "UTF-8", 2, 300);
        txt(storage("c/短.txt"), "UTF-8", 1, 10);
        Files.write(storage("a/坏.epub").toPath(), new byte[12 * 1024]);
        ActivityBookList shelf = shelf();
        // Added after the shelf is open, so the scan finds 三国 already imported.
        books.addBookPath(old);
        books.sortBooks();

        Activity files = openFileList(shelf);
        files.findViewById(R.id.auto_scan).performClick();
        Activity scan = follow(files);
        AppHost.settle(1000);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The counts cover the four listed files: 三国.txt and 新书.TXT, 夜航.epub and 坏.epub.
        assertEquals("找到:TXT(2) EPUB(2)", ((TextView) progress.findViewById(R.id.txt_found)).getText().toString());
        // The progress dialog has closed by the end of the 1000 ms settle.
        assertTrue(!progress.isShowing());

        // EPUB files come first; small files and names with '@' are left out; the imported book
        // has its label.
        ListView list = scan.findViewById(R.id.files_list);
        // The adapter holds every row; the loop below reads only the rows laid out.
        assertEquals(4, list.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        AppHost.snapshot(scan, "local-scan");
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title_local_file)).getText().toString());
        }
        assertTrue(names.toString(), names.get(0).contains("epub") && names.get(1).contains("epub"));
        assertEquals(View.VISIBLE, row(scan, "三国").findViewById(R.id.txt_imported_file).getVisibility());

        TextView selectAll = scan.findViewById(R.id.sel_all);
        TextView importButton = scan.findViewById(R.id.import_button);
        selectAll.performClick();
        assertEquals("取消", selectAll.getText().toString());
        // Four rows but a count of 3: the already imported 三国 isn't picked by select-all.
        assertEquals("导入书架(3)", importButton.getText().toString());
        selectAll.performClick();
        // A second press clears the choice and hides the import button.
        assertEquals(View.GONE, importButton.getVisibility());

        // The damaged epub chosen last: the code's own message, and the others stand on the shelf.
        tap(scan, "夜航");
        tap(scan, "新书");
        tap(scan, "三国");
        tap(scan, "坏");
        // Four taps still make 3, since tapping 三国 adds nothing.
        assertEquals("导入书架(3)", importButton.getText().toString());
        importButton.performClick();
        AppHost.settle(1500);
        // The damaged epub gives a toast, yet the scan screen still finishes.
        assertEquals("书籍解压缩异常！", toast());
        assertTrue(scan.isFinishing());
        returnResult(files, scan);
        // The file list finishes once it receives the scan's result.
        assertTrue(files.isFinishing());
        returnResult(shelf, files);
        AppHost.snapshot(main, "local-scan-shelf");
        List<String> shelved = new ArrayList<>();
        ListView rows = shelf.findViewById(R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getTag() instanceof BookItem) {
                BookItem book = (BookItem) rows.getChildAt(i).getTag();
                shelved.add(book.getName() + "." + book.getFormat());
            }
        }
        // Both new books come before 三国, and 坏 is absent.
        assertEquals("[新书.txt, 夜航.epub, 三国.txt]", shelved.toString());
    }
}
