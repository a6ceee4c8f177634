/*
 * Checks that leaving the reader keeps the reading place. It opens the first shelf book and taps
 * the page's right edge twice, then presses back. It then checks the saved bookmark and the shelf
 * row's unread count, and reopens the book to see where it starts.
 */
package cn.cydevex.reader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.cydevex.reader.R;
import cn.cydevex.reader.database.BookmarkDao;
import cn.cydevex.reader.host.AppHost;

/** Job 2: leaving keeps the place, and the book opens there again. */
public class ReadPlaceTest extends ReaderTestBase {
    @Test
    public void leavingKeepsThePlaceAndTheShelfRowShowsIt() throws Exception {
        startApp();
        ActivityRead read = openShelfBook(0);
        int w = read.bookContentMgr.getWidth();
        // x1 equals x2, so each call is a tap 10 px in from the right edge.
        swipe(read, w - 10, w - 10, 100);
        swipe(read, w - 10, w - 10, 100); // chapter 2 of 3
        back(read);
        assertTrue(read.isFinishing());
        // Book 101 opens at chapter 10101, so after the two taps the bookmark must name 10102.
        assertEquals(10102, BookmarkDao.load(101).optInt("rcid"));
        // Lets the shelf refresh its row before the subtitle is read.
        AppHost.settle(500);
        ListView list = (ListView) shelf.findViewById(R.id.list);
        String row = ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.book_item_subtitle)).getText().toString();
        AppHost.snapshot(main, "read-shelf-after");
        // Three chapters with the place in chapter 2 leaves one unread.
        assertEquals("1章未读", row);

        // back() destroyed the old reader, so follow starts a new one instead of handing an intent
        // to it.
        read = openShelfBook(0);
        assertTrue(shown(read).startsWith("（该网页已经技术转码）\n　　信纸很薄"));
    }
}
