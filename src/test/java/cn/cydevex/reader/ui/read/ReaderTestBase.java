package cn.cydevex.reader.ui.read;

import android.app.Activity;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;

/** The reader's tests: the app started as the launcher does, a book opened from its shelf row. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ReaderTestBase extends HostedTest {
    protected ActivityMain main;
    protected Activity shelf;

    /** Starts the server and the app and shows the shelf tab. */
    protected void startApp() throws Exception {
        if (server == null) {
            server = AppHost.serve();
        }
        Activity splash = AppHost.launch().get();
        AppHost.wait(Duration.ofSeconds(3));
        main = (ActivityMain) AppHost.follow(splash).get();
        AppHost.settle(1500);
        main.getTabHost().setCurrentTab(0);
        AppHost.settle(500);
        shelf = main.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps the shelf's row (0 = first book) and lets the reader fetch what it needs. */
    protected ActivityRead openShelfBook(int row) throws Exception {
        ListView list = (ListView) shelf.findViewById(R.id.list);
        int pos = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
        ActivityRead read = (ActivityRead) AppHost.follow(shelf).get();
        AppHost.settle(2500);
        return read;
    }

    /** The text that a page shows. */
    static String text(PageView page) {
        PageContent content = page.getContent();
        if (content.lines.size() < 2) {
            return "";
        }
        int start = ((TextLine) content.lines.firstElement()).start;
        return new String(content.chars, start, content.getTextLength());
    }

    static String shown(ActivityRead read) {
        return text(read.bookContentMgr.currentPage);
    }
}
