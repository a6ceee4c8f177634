/*
 * Checks that the first start takes its preset books from the served preset array, in that order,
 * and writes one unread welcome message. It then checks that a second launch in the same test
 * repeats neither. The shelf is fetched once before the launches and read after each of them.
 */
package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

import cn.cydevex.reader.database.MessageDao;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.bookshelf.BookshelfStore;

public class FirstRunTest extends HostedTest {
    @Test
    public void presetBooksFromTheServerAndTheWelcomeMessageComeOnTheFirstStartOnly() throws Exception {
        // The preset array holds 104 and then 103, so the shelf order checked below follows the
        // array, not the size of the ids.
        server = AppHost.serve((catalog, host) -> catalog.put("preset", new JSONArray().put(104).put(103)));
        BookshelfStore shelf = Reader.getAppInstance().getLayoutInfo();

        AppHost.launch();
        AppHost.settle(1000);
        assertEquals(2, shelf.getCount());
        assertEquals(104, shelf.getItem(0).getId());
        assertEquals(103, shelf.getItem(1).getId());
        assertEquals(1, MessageDao.listMessages(10, 0).size());
        assertTrue(MessageDao.hasUnread());

        // A later start is no first run: a preset book taken off stays off, and no second message.
        shelf.remove(104);
        AppHost.launch();
        AppHost.settle(1000);
        assertEquals(1, shelf.getCount());
        assertFalse(shelf.contains(104));
        assertEquals(1, MessageDao.listMessages(10, 0).size());
    }
}
