/*
 * Stops the server as soon as it starts, so the first launch cannot fetch the presets and falls
 * back to the list bundled with the app. The class runs under Robolectric alone, without the
 * HostedTest base.
 */
package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.bookshelf.BookshelfStore;

@RunWith(RobolectricTestRunner.class)
public class OfflineFirstRunTest {

    @Test
    public void withoutTheServerThePresetBooksComeWithTheApp() throws Exception {
        // Starting and stopping the server at once leaves nothing to answer the preset request.
        AppHost.serve().stop();
        BookshelfStore shelf = Reader.getAppInstance().getLayoutInfo();

        AppHost.launch();
        AppHost.settle(1500);
        // preloadbook.txt lists 101 and 102.
        assertEquals(2, shelf.getCount());
        assertEquals(101, shelf.getItem(0).getId());
        assertEquals(102, shelf.getItem(1).getId());
    }
}
