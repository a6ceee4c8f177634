/*
 * Follows a launcher start through the splash to the main screen. The config holds no splash
 * image, so the splash finishes by itself within three seconds. The test then checks that each of
 * the four tabs hosts the expected activity and that it takes two back presses to leave.
 */
package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Test;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.ad.ActivityAdAppList;
import cn.cydevex.reader.ui.recommend.ActivityRecommend;

public class StartTest extends HostedTest {
    @Test
    public void launcherGoesThroughTheSplashToTheFourTabsAndBackTwiceLeaves() throws Exception {
        server = AppHost.serve();
        assertTrue(Reader.getInstance() != null);
        Activity splash = AppHost.launch().get();
        assertTrue(splash instanceof ActivitySplashScreen);
        // No splash image in the config: no ad is shown, and the main screen follows by itself.
        assertNotEquals(View.VISIBLE, splash.findViewById(R.id.ad_layout).getVisibility());
        AppHost.wait(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        ActivityMain main = (ActivityMain) AppHost.follow(splash).get();

        TabHost tabs = main.getTabHost();
        Class<?>[] screens = {ActivityBookList.class, ActivityBookRank.class, ActivityRecommend.class,
                ActivityAdAppList.class};
        // Walking from the last tab down selects the first tab last, after the current tab has
        // moved away from it.
        for (int i = screens.length - 1; i >= 0; i--) {
            tabs.setCurrentTab(i);
            AppHost.settle(200);
            assertEquals(screens[i], main.getCurrentActivity().getClass());
        }

        // The first back press from the tab's activity leaves the main screen open, and only the
        // second one finishes it.
        main.getCurrentActivity().onBackPressed();
        assertFalse(main.isFinishing());
        main.getCurrentActivity().onBackPressed();
        assertTrue(main.isFinishing());
    }
}
