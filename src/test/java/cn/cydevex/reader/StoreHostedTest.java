package cn.cydevex.reader;

import android.app.Activity;

import java.time.Duration;

import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;

/** Starts the app from the launcher, through the splash to the main screen, and opens the store tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class StoreHostedTest extends HostedTest {
    ActivityMain main;

    ActivityBookRank openStore() throws Exception {
        if (server == null) {
            server = AppHost.serve();
        }
        Activity splash = AppHost.launch().get();
        AppHost.wait(Duration.ofSeconds(3));
        main = (ActivityMain) AppHost.follow(splash).get();
        main.getTabHost().setCurrentTabByTag("book_ranks");
        AppHost.settle(800);
        return (ActivityBookRank) main.getCurrentActivity();
    }
}
