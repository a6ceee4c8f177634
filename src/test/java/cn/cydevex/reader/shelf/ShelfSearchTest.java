/*
 * Clicks the shelf's search button and checks that the followed activity is the book searcher,
 * started with searchtype true, not finishing, then snapshots it.
 */
package cn.cydevex.reader.shelf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import cn.cydevex.reader.ActivityBookSearcher;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;

/** Job 8: the shelf's search box opens the search screen. */
public class ShelfSearchTest extends ShelfTest {
    @Test
    public void searchBoxOpensTheSearchScreen() throws Exception {
        openShelf();
        shelf.findViewById(R.id.btn_search).performClick();
        Activity search = AppHost.follow(shelf).get();
        assertTrue(search instanceof ActivityBookSearcher);
        // The false default makes this fail unless the extra is present and true.
        assertTrue(search.getIntent().getBooleanExtra("searchtype", false));
        assertTrue(!search.isFinishing());
        AppHost.snapshot(search, "shelf-search");
    }
}
