/*
 * Follows the splash config over three launches in one test. The served data adds an open_config
 * splash entry whose image is the local cover page, with a long valid window and a showTime of
 * 2000 ms. On the first launch nothing is stored, so the main screen fetches and stores the
 * config. The second launch shows the image with its skip-and-count view and moves on by itself
 * when the time runs out. The third launch clicks the skip view to finish at once.
 */
package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;

public class StartupConfigTest extends HostedTest {
    @Test
    public void theServersConfigIsStoredAndItsSplashImageShowsOnTheNextStarts() throws Exception {
        // The host is passed in so that the image URL points at the running local server.
        server = AppHost.serve((catalog, host) -> catalog.put("open_config", new JSONObject().put("splash",
                new JSONObject().put("img", "http://" + host + "/cover.php?id=101").put("actionUrl", "")
                        .put("startTime", "2020-01-01 00:00:00").put("endTime", "2099-12-31 00:00:00")
                        .put("showTime", 2000))));

        // First start: nothing stored yet, so no splash image; the main screen fetches the config.
        Activity splash = AppHost.launch().get();
        AppHost.wait(Duration.ofSeconds(3));
        AppHost.follow(splash);
        AppHost.settle(1000);
        // The fetched config is stored in the CloudConfig preferences under the key config, the
        // same place CloudConfigTest writes to.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("CloudConfig", 0)
                .getString("config", null);
        assertNotNull(stored);
        CloudConfigManager config = CloudConfigManager.getInstance();
        // The rank and category sections come from the served data, not from this edit, and are
        // stored together with the splash entry.
        assertEquals(4, config.topRankConfig.getJSONArray("ranks").length());
        assertEquals("玄幻", config.categoryRankConfig.getJSONArray("categorys").getJSONObject(0).getString("name"));
        assertEquals(2000, config.splashConfig.showTime);

        // Next start: the image shows with a countdown, and the main screen follows when it ends.
        splash = AppHost.launch().get();
        AppHost.settle(1000);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ad_layout).getVisibility());
        View skip = splash.findViewById(R.id.ad_skip_and_count);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Settling for 3000 ms outlasts the 2000 ms showTime set above, so the countdown has ended
        // and the splash is finishing.
        AppHost.settle(3000);
        assertTrue(splash.isFinishing());
        assertTrue(AppHost.follow(splash).get() instanceof ActivityMain);

        // And the start after: skipped at once.
        splash = AppHost.launch().get();
        AppHost.settle(1000);
        splash.findViewById(R.id.ad_skip_and_count).performClick();
        AppHost.settle(100);
        assertTrue(splash.isFinishing());
    }
}
