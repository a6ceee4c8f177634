package cn.cydevex.reader.host;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.LocalServer;

/**
 * A test of the app as the host runs it: with the tab screen's shadows, and the local server
 * that the test starts in {@link #server} stopped after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealTabActivity.class, TabHostShadows.RealActivityGroup.class,
        TabHostShadows.ChildActivities.class})
public abstract class HostedTest {
    protected LocalServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }
}
