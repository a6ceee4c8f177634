/*
 * Tests the author screen against a local server: each test opens the store, starts the author
 * screen from its own Intent carrying an author name, waits for loading to settle, then checks the
 * title, the adapter rows or the empty view. The second test stops the server before the screen
 * loads, then restarts it on the same port before pressing reload.
 */
package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.BookItem;
import localserver.LocalServer;

/** Nothing in this version opens the author screen: it starts from its own Intent, after the app's start. */
public class AuthorInfoTest extends StoreHostedTest {
    @Test
    public void theAuthorScreenListsTheAuthorsBooksAndOpensTheirDetail() throws Exception {
        openStore();
        ActivityAuthorInfo author = (ActivityAuthorInfo) AppHost.start(new Intent(main, ActivityAuthorInfo.class)
                .putExtra("author_name", "林西岸")).get();
        AppHost.settle(1200);
        AppHost.snapshot(author, "author");
        assertEquals("林西岸作品", ((TextView) author.findViewById(R.id.title_text)).getText().toString());
        ListView books = (ListView) author.findViewById(R.id.book_list);
        // The adapter counts the footer as one more row, so two books give a count of three.
        assertEquals(2, books.getAdapter().getCount() - 1); // the footer
        assertEquals(101, ((BookItem) books.getAdapter().getItem(0)).getId()); // the newer first
        // Row 1 is the second, older book; the tap should start its detail screen, whose Intent
        // nextStarted returns.
        tapRow(author, books, 1);
        Intent detail = nextStarted();
        assertEquals(ActivityBookInfo.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("book_id", 0));

        // Book 104's detail sets its author with that book. After another author's screen, this
        // author's screen lists both books again: book 104 is no longer left out.
        AppHost.start(detail).get();
        AppHost.settle(1200);
        AppHost.start(new Intent(main, ActivityAuthorInfo.class).putExtra("author_name", "苏晚舟")).get();
        AppHost.settle(1200);
        author = (ActivityAuthorInfo) AppHost.start(new Intent(main, ActivityAuthorInfo.class)
                .putExtra("author_name", "林西岸")).get();
        AppHost.settle(1200);
        books = (ListView) author.findViewById(R.id.book_list);
        assertEquals(2, books.getAdapter().getCount() - 1);
    }

    @Test
    public void withTheServerDownTheEmptyViewShowsAndReloadFetchesTheBooks() throws Exception {
        openStore();
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = server.getPort();
        server.stop();
        ActivityAuthorInfo author = (ActivityAuthorInfo) AppHost.start(new Intent(main, ActivityAuthorInfo.class)
                .putExtra("author_name", "苏晚舟")).get();
        AppHost.settle(1200);
        assertEquals(View.VISIBLE, author.findViewById(R.id.empty_layout).getVisibility());
        server = LocalServer.start(port);
        author.findViewById(R.id.reload_btn).performClick();
        AppHost.settle(1200);
        assertEquals(View.GONE, author.findViewById(R.id.empty_layout).getVisibility());
        // Book 105 in the first row shows the reload fetched the list once the server was back.
        assertEquals(105, ((BookItem) ((ListView) author.findViewById(R.id.book_list)).getAdapter().getItem(0)).getId());
    }
}
