package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;

/**
 * The start, as Android would run it: the launcher's activity, the splash handing over to the
 * main screen, and each of its four tabs. Pictures of each screen land in target/screens/.
 * Run it alone with {@code mvn -B test -Dtest=AppStart}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends HostedTest {
    @Test
    public void start() throws Exception {
        server = AppHost.serve();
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
