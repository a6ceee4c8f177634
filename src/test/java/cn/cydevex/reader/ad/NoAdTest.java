package cn.cydevex.reader.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.cydevex.reader.ActivityBookList;
import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.ui.read.ActivityRead;

/** The splash, popup, native and banner ads when the ad services have no ad: the screens go on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoAdTest extends HostedTest {
    @Test
    public void withTheAdIdsInTheConfigEachScreenAsksForItsAdAndGoesOnWithout() throws Exception {
        server = AppHost.serve((catalog, host) -> catalog.put("open_config", new JSONObject().put("gdt",
                new JSONObject().put("gdt_app_id", "1101").put("gdt_splash_pos_id", "8001")
                        .put("gdt_native_pos_id", "8002").put("gdt_banner_pos_id", "8003"))));
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppWallTest.startMainScreen(); // the first start stores the config and skips the popup ad

        // The splash shows the SDK's ad frame; "no ad" hands over to the main screen at once.
        Activity splash = AppHost.launch().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_container).getVisibility());
        AppHost.settle(200);
        assertTrue(splash.isFinishing());
        ActivityMain main = (ActivityMain) AppHost.follow(splash).get();
        AppHost.settle(1000);
        // The popup ad: the ad server has none, so no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // The shelf's native ad header stays hidden.
        ActivityBookList shelf = (ActivityBookList) main.getCurrentActivity();
        View header = shelf.findViewById(R.id.rl_gdt_container);
        assertEquals(View.GONE, header.getVisibility());
        AppHost.snapshot(main, "noad-shelf");

        // The reader's banner is placed and, with no ad, the page is read as before.
        Activity read = AppHost.start(new Intent(main, ActivityRead.class).putExtra("book_id", 101)
                .putExtra("book_type", 0)).get();
        AppHost.settle(1500);
        ViewGroup ads = (ViewGroup) read.findViewById(R.id.container_ad_reading);
        assertEquals("BannerView", ads.getChildAt(ads.getChildCount() - 2).getClass().getSimpleName());
        assertTrue(!read.isFinishing());
        AppHost.snapshot(read, "noad-read");
    }
}
