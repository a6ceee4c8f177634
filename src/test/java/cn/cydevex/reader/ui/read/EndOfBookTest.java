/*
 * Taps through the first shelf book until the last-page panel appears, then checks its title, its
 * hidden ad container and its four recommendations. A tap on the first recommendation, passed
 * through the slid page, must start the book detail for id 104. The menu's transcode notice then
 * shows a dialog whose OK button opens a VIEW intent for the chapter's source page on the local
 * server.
 */
package cn.cydevex.reader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.cydevex.reader.ActivityBookInfo;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;

/**
 * Job 6: past the last page the end-of-book panel shows the server's recommendations, which open
 * their detail; the transcode notice opens the chapter's source page.
 */
public class EndOfBookTest extends ReaderTestBase {
    @Test
    public void lastPagePanelAndChapterSource() throws Exception {
        startApp();
        ActivityRead read = openShelfBook(0);
        int w = read.bookContentMgr.getWidth();
        // At most eight right-edge taps, stopping as soon as the panel shows; the assertion after
        // the loop fails if eight were not enough.
        for (int i = 0; i < 8 && read.lastPageAd.getVisibility() != View.VISIBLE; i++) {
            swipe(read, w - 10, w - 10, 100);
        }
        assertEquals(View.VISIBLE, read.lastPageAd.getVisibility());
        assertEquals("未完待续", ((TextView) read.lastPageAd.findViewById(R.id.textLastPageAdTitle)).getText().toString());
        assertEquals(View.GONE, read.lastPageAd.findViewById(R.id.layoutAdContainer).getVisibility()); // the ad stand-in has none
        picture(read, "read-last-page-slid");
        RecyclerView books = (RecyclerView) read.lastPageAd.findViewById(R.id.recycler_view);
        assertEquals(4, books.getAdapter().getItemCount());
        View first = books.getChildAt(0);
        // Window positions of the item and of the page are both taken so the tap point can be
        // turned into the page's own coordinates.
        int[] at = new int[2];
        first.getLocationInWindow(at);
        int[] page = new int[2];
        read.bookContentMgr.getLocationInWindow(page);
        // Subtracting the page's window origin converts the item's corner to page coordinates, and
        // the 5 px offset puts the tap inside the item rather than on its edge.
        swipe(read, at[0] - page[0] + 5, at[0] - page[0] + 5, at[1] - page[1] + 5); // a tap on the first recommendation, through the slid page
        Intent detail = shadowOf(read).getNextStartedActivity();
        AppHost.snapshot(read, "read-last-page");
        assertEquals(ActivityBookInfo.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("book_id", 0));

        read.showReadMenu();
        read.findViewById(R.id.tvw_read_menu_transcode).performClick();
        assertEquals(View.VISIBLE, read.findViewById(R.id.AlertDlg).getVisibility());
        read.findViewById(R.id.ok_btn).performClick(); // 查看源网页
        // Gives the OK button's work time to start the browser intent before it is read.
        AppHost.settle(1500);
        Intent source = shadowOf(read).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, source.getAction());
        // The port comes from the running server, so only the host, path and query are fixed in
        // the expected URL.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/source.php?id=101&cid=10103", source.getDataString());
    }
}
