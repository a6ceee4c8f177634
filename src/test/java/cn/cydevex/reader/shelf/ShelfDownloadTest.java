/*
 * Drives download-all from the shelf's more popup. The first run is confirmed and fills the cache
 * of books 101 and 102 from the local server. A later run asks with the off-Wi-Fi message and
 * downloads nothing on cancel. With no network it only shows a toast. The downloadAll helper opens
 * the popup, taps the download row and returns the confirmation dialog that replaces the popup.
 */
package cn.cydevex.reader.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;

/** Job 3: "download all" from the shelf's "more" popup fills the chapter cache of every shelf book. */
public class ShelfDownloadTest extends ShelfTest {
    /**
     * Confirms a download and checks the unpacked chapter files, then cancels a second run, then
     * tries once more with no network.
     */
    @Test
    public void downloadAllUnpacksEveryChapterOfEveryShelfBookAndAsksFirst() throws Exception {
        openShelf();
        Dialog confirm = downloadAll();
        assertEquals("下载当前书架中所有作品章节，将耗费流量并占用空间，请谨慎操作。", message(confirm));
        shot(confirm, "shelf-download-confirm");
        confirm.findViewById(R.id.txt_ok).performClick();
        assertFalse(confirm.isShowing());
        // Leaves four seconds for every chapter of both books to download and unpack.
        AppHost.settle(4000);
        File book = new File(Reader.getInstance().getBookDir(), "101");
        // Only names made of digits are chapter files, so 3 files for book 101 and 4 for book 102.
        assertEquals(3, book.list((dir, name) -> name.matches("\\d+")).length);
        // Chapter files are GBK text. File 10103 is book 101's third chapter file.
        String chapter = new String(Files.readAllBytes(new File(book, "10103").toPath()), Charset.forName("GBK"));
        assertTrue(chapter, chapter.contains("给迷路的人"));
        assertEquals(4, new File(Reader.getInstance().getBookDir(), "102").list((dir, name) -> name.matches("\\d+")).length);

        // Later, off Wi-Fi, it asks again; cancel downloads nothing.
        confirm = downloadAll();
        assertEquals("当前处于非WIFI环境，是否一键下载书架中所有作品？", message(confirm));
        // Keeps the latest toast, so the check after cancel proves that no new toast appeared.
        String last = toast();
        confirm.findViewById(R.id.txt_cancel).performClick();
        AppHost.settle(300);
        assertFalse(confirm.isShowing());
        assertEquals(last, toast());

        // Without a network it says so.
        ConnectivityManager cm = (ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        shelf.findViewById(R.id.btn_more).performClick();
        // With no network, the row shows a toast straight away, with no confirmation dialog in
        // between.
        ShadowDialog.getLatestDialog().findViewById(R.id.bookshelf_layout).performClick();
        AppHost.settle(300);
        assertEquals("网络未连接,请连接后重试", toast());
    }

    /**
     * Opens the more popup and taps its download row. That row closes the popup and shows the
     * confirmation, which is returned.
     */
    private Dialog downloadAll() {
        shelf.findViewById(R.id.btn_more).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.bookshelf_layout).performClick();
        assertFalse(popup.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the message text of a confirmation dialog.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString();
    }
}
