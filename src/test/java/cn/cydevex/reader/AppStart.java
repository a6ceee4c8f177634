package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.TabHostShadows;
import localserver.LocalServer;

/**
 * The start, as Android would run it: the launcher's activity, the splash handing over to the
 * main screen, and each of its four tabs. Pictures of each screen land in target/screens/.
 * Run it alone with {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealTabActivity.class, TabHostShadows.RealActivityGroup.class,
        TabHostShadows.ChildActivities.class})
public class AppStart {
    private LocalServer server;

    @Before
    public void serve() throws Exception {
        server = AppHost.serve();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Activity splash = AppHost.launch().get();
        assertTrue(splash instanceof ActivitySplashScreen);
        AppHost.snapshot(splash, "splash");

        AppHost.wait(Duration.ofSeconds(3));
        Activity main = AppHost.follow(splash).get();
        assertTrue(main instanceof ActivityMain);
        AppHost.settle(1500);

        TabHost tabs = ((ActivityMain) main).getTabHost();
        assertEquals(4, tabs.getTabWidget().getTabCount());
        for (int i = 0; i < 4; i++) {
            tabs.setCurrentTab(i);
            AppHost.settle(1000);
            AppHost.snapshot(main, "main-" + tabs.getCurrentTabTag());
        }
    }
}
