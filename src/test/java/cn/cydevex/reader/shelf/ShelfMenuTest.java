/*
 * Drives a shelf book's long-press menu. The test puts a book on top, checks for new chapters,
 * deletes the books and uses autobuy, and each step is checked on the rows. Deleting the last book
 * shows the blank view, and download-all then only shows a toast. The menu helper long-presses a
 * row, taps one item and waits briefly before anything is read.
 */
package cn.cydevex.reader.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;

/** Job 2: a book's long-press menu. */
public class ShelfMenuTest extends ShelfTest {
    /**
     * Puts a book on top, checks for new chapters, deletes, uses autobuy, and finally empties the
     * shelf.
     */
    @Test
    public void longPressMenuPutsOnTopChecksForNewChaptersAndDeletes() throws Exception {
        openShelf();
        assertEquals("雾港灯塔", text(0, R.id.book_item_title));
        // Putting row 1 on top swaps the two books and closes the menu.
        Dialog menu = menu(1, R.id.menu_item_top);
        assertFalse(menu.isShowing());
        assertEquals("青石剑录", text(0, R.id.book_item_title));

        menu(0, R.id.menu_item_update);
        AppHost.settle(1500);
        // The server has 3 chapters of book 101 and 4 of 102; both were unread, so both rows say so.
        assertEquals("2章未读", text(0, R.id.book_item_subtitle));
        assertEquals("更新至：第三章 第二盏灯", text(0, R.id.book_card_detail));
        assertEquals("3章未读", text(1, R.id.book_item_subtitle));
        // Two books with news share one notice.
        android.app.NotificationManager nm = (android.app.NotificationManager) shelf.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE);
        // One notification covers both books, and its title counts them.
        assertEquals("2本书有更新", org.robolectric.Shadows.shadowOf(nm).getAllNotifications().get(0).extras
                .getString(android.app.Notification.EXTRA_TITLE));

        // The update check left a cache folder for book 101, and deleting the book must remove it.
        File cache = new File(Reader.getInstance().getBookDir(), "101");
        assertTrue(cache.isDirectory());
        menu(0, R.id.menu_item_delete);
        assertEquals("《 雾港灯塔 》已删除", toast());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertFalse(Reader.getAppInstance().getLayoutInfo().contains(101));
        assertFalse(cache.exists());

        // Autobuy only closes the menu and leaves the row as it was.
        assertFalse(menu(0, R.id.menu_item_autobuy).isShowing());
        assertEquals("青石剑录", text(0, R.id.book_item_title));

        // The last book goes: the empty shelf says so, and "download all" has nothing to do.
        menu(0, R.id.menu_item_delete);
        // The blank placeholder shows once no book is left.
        assertEquals(android.view.View.VISIBLE, shelf.findViewById(R.id.pref_blank).getVisibility());
        shelf.findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bookshelf_layout).performClick();
        // Confirms download-all on the empty shelf, which answers with a toast and downloads
        // nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        AppHost.settle(300);
        assertEquals("书架里没有小说，快去添加几本吧！", toast());
    }

    /**
     * Long-presses a row, checks that the menu shows, taps the item and waits. It returns the menu
     * so callers can check whether it closed.
     */
    private Dialog menu(int row, int item) throws Exception {
        longPress(row);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(item).performClick();
        AppHost.settle(300);
        return menu;
    }

    /**
     * Reads one view's text from a shelf row.
     */
    private String text(int row, int id) throws Exception {
        return ((TextView) row(row).findViewById(id)).getText().toString();
    }

}
