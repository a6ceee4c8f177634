package cn.cydevex.reader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;

/**
 * Job 7: with no network, a book read before opens from its cached catalog and chapters; one
 * with nothing cached shows the network message and the retry page, which loads once the network
 * is back.
 */
public class OfflineReadTest extends ReaderTestBase {
    @Test
    public void cachedChaptersReadOfflineAndTheRestWaitsForTheNetwork() throws Exception {
        startApp();
        ActivityRead read = openShelfBook(0);
        back(read);
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);

        read = openShelfBook(0);
        assertTrue(shown(read).startsWith("（该网页已经技术转码）\n　　雾是从"));
        back(read);

        read = openShelfBook(1); // never opened: nothing cached
        assertEquals("网络错误，请检查后重试！", toast());
        View retry = read.findViewById(R.id.loading_icon);
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        picture(read, "read-offline");

        shadowOf(net).setActiveNetworkInfo(online);
        retry.performClick();
        AppHost.settle(2500);
        assertTrue(shown(read), shown(read).startsWith("（该网页已经技术转码）"));
    }
}
