package cn.cydevex.reader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.cydevex.reader.model.cache.Book;

/**
 * Job 1's prefetch: on wifi the reader fetches four chapters ahead (two on a mobile network, see
 * ReadCatalogTest), so the whole of a four-chapter book is cached on opening it.
 */
public class PrefetchTest extends ReaderTestBase {
    @Test
    public void wifiPrefetchesFourChaptersAhead() throws Exception {
        startApp();
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityRead read = openShelfBook(1); // 青石剑录, four chapters
        Book book = (Book) read.bookContentMgr.bookSource;
        assertEquals(0, book.getCatalog().getReadingIndex());
        for (int id = 10201; id <= 10204; id++) {
            assertTrue("chapter " + id, book.getChapterFile(id).exists());
        }
    }
}
