/*
 * Checks the shelf's recommended-app row, which the server's startup config supplies under
 * open_config. The test sets the network to Wi-Fi and adds books until the shelf holds more than
 * three. It then checks where the row stands, what it shows, that long press opens nothing and
 * that a tap sends a view intent for the download URL.
 */
package cn.cydevex.reader.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;

/**
 * The shelf's recommended-app row (bookshelf_ad, on Wi-Fi): it stands fourth once the shelf has
 * more than three books, shows its title, opens its link and has no long-press menu.
 */
public class ShelfAdRowTest extends ShelfTest {
    /**
     * The config's image and link point at the local test server, whose host the serve callback
     * supplies.
     */
    @Test
    public void recommendedAppRowStandsFourthAndOpensItsLink() throws Exception {
        server = AppHost.serve((catalog, host) -> catalog.put("open_config", new JSONObject().put("bookshelf_ad",
                new JSONObject().put("img", "http://" + host + "/cover.php?id=105").put("title", "灯下读")
                        .put("detail", "夜里读书的好帮手").put("downloadUrl", "http://" + host + "/app.apk"))));
        // The active network becomes a connected Wi-Fi network before the shelf opens, because the
        // row is meant for Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) Reader.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        openShelf();
        // Two preset books: too few for the row.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Ids 103, 104 and 105 go onto the layout under these names. That raises the shelf from
        // two books to five.
        String[] names = {"星海拾荒者", "云中山海记", "长安夜雨"};
        for (int i = 0; i < names.length; i++) {
            Reader.getAppInstance().getLayoutInfo().rename(103 + i, names[i]);
        }
        AppHost.settle(300);
        // Five books plus the app row make 6 rows after the headers.
        assertEquals(6, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Row index 3 is the fourth row, with three books above it and two after it.
        assertEquals("灯下读", ((TextView) row(3).findViewById(R.id.book_item_title)).getText().toString());
        assertEquals("夜里读书的好帮手", ((TextView) row(3).findViewById(R.id.book_item_subtitle)).getText().toString());
        AppHost.snapshot(main, "shelf-ad-row");

        longPress(3);
        // No dialog appears, so the row has no long-press menu.
        assertNull(ShadowDialog.getLatestDialog());
        tap(3);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/app.apk", view.getDataString());
    }
}
