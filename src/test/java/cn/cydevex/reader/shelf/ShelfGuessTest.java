/*
 * Walks the guess-you-like banner on the shelf. The banner lists three guessed books and opens the
 * guess screen. Adding one book there puts it on the shelf and lowers the count. The refresh
 * button adds the rest and closes the screen, which leaves five books on the shelf.
 */
package cn.cydevex.reader.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.cydevex.reader.ActivityGuessBook;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;

/** Job 6: guess you like, from the shelf's banner: add one book, then add all; the shelf shows them. */
public class ShelfGuessTest extends ShelfTest {
    @Test
    public void guessedBooksGoOnTheShelfOneByOneAndAllAtOnce() throws Exception {
        openShelf();
        View banner = shelf.findViewById(R.id.rcmd_book);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner names the three guessed books, in the order the server gives them.
        assertEquals("《云中山海记》《星海拾荒者》《长安夜雨》", ((TextView) shelf.findViewById(R.id.rcmd_title)).getText().toString());
        banner.performClick();
        Activity guess = AppHost.follow(shelf).get();
        assertTrue(guess instanceof ActivityGuessBook);
        TextView count = guess.findViewById(R.id.count);
        assertEquals("共3本", count.getText().toString());

        ListView books = guess.findViewById(R.id.book_list);
        AppHost.snapshot(guess, "shelf-guess");
        View first = books.getChildAt(0);
        assertEquals("云中山海记", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // Adding the first book (id 104) shows a toast and lowers the count from 3 to 2.
        first.findViewById(R.id.tv_add).performClick();
        AppHost.settle(300);
        assertEquals("《 云中山海记 》已加入书架", toast());
        assertEquals("共2本", count.getText().toString());
        assertTrue(Reader.getAppInstance().getLayoutInfo().contains(104));

        // This button adds the two books left, 103 and 105, and finishes the screen.
        guess.findViewById(R.id.b_refresh).performClick();
        AppHost.settle(1000);
        assertTrue(guess.isFinishing());
        // Two preset books plus three guessed ones give 5 rows after the headers.
        assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertTrue(Reader.getAppInstance().getLayoutInfo().contains(103));
        assertTrue(Reader.getAppInstance().getLayoutInfo().contains(105));
    }
}
