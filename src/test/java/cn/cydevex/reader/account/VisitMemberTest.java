/*
 * Reaches another member's page through tab 2. It starts the app, waits out the splash, clicks the
 * list item titled 深夜适合读的书, then taps the recommender on the screen that opens. On that page it
 * checks the name, signature and counts. It then opens the shelf row and the book-list row in turn
 * from the same page and checks their titles and counts. find is a depth-first search of a view
 * tree, used to locate the tab's ListView.
 */
package cn.cydevex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.ui.account.zhanghao.ActivityPersonalHomePage;

/** Job 7: another member's page from the creator of a book list, their shelf and their book lists. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitMemberTest extends HostedTest {
    @Test
    public void theCreatorOfABookListShowsTheirPageShelfAndLists() throws Exception {
        server = AppHost.serve();
        Activity splash = AppHost.launch().get();
        // The splash gets three seconds before AppHost.follow is asked for the activity that comes
        // after it.
        AppHost.wait(Duration.ofSeconds(3));
        ActivityMain main = (ActivityMain) AppHost.follow(splash).get();
        main.getTabHost().setCurrentTab(2);
        AppHost.settle(1500);
        Activity lists = main.getCurrentActivity();
        ListView list = find(lists.getWindow().getDecorView(), ListView.class);
        // Every item whose title matches is clicked, not only the first. The position also serves
        // as the row id, and the row view is passed as null.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof RecommendItem && "深夜适合读的书".equals(((RecommendItem) item).getTitle())) {
                list.performItemClick(null, i, i);
            }
        }
        // The screen opened by the item click is taken from the tab's own activity, not from main.
        ActivityController<? extends Activity> info = Member.next(lists);
        AppHost.settle(1000);
        info.get().findViewById(R.id.recommend_info_head_recommender).performClick();
        ActivityController<? extends Activity> page = Member.next(info.get());
        assertTrue(page.get() instanceof ActivityPersonalHomePage);
        AppHost.settle(500);
        AppHost.snapshot(page.get(), "account-visit-page");
        assertEquals("夜读人", Member.text(page.get(), R.id.name));
        assertEquals("睡前翻两页书。", Member.text(page.get(), R.id.sign));
        // Both counts are compared as the page's text, so 2 books and 1 list must match the data
        // the local server serves for this member.
        assertEquals("2", Member.text(page.get(), R.id.book_cnt));
        assertEquals("1", Member.text(page.get(), R.id.recommend_cnt));

        page.get().findViewById(R.id.bookshelf_row).performClick();
        Activity shelf = Member.next(page.get()).get();
        AppHost.settle(500);
        // The shelf title embeds the same count, 2, that the adapter must hold in the next
        // assertion.
        assertEquals("他的书架（2）", Member.text(shelf, R.id.bookshelf_title));
        assertEquals(2, ((ListView) shelf.findViewById(R.id.booklist)).getAdapter().getCount());
        AppHost.snapshot(shelf, "account-visit-shelf");

        page.get().findViewById(R.id.recommend_row).performClick();
        Activity mine = Member.next(page.get()).get();
        AppHost.settle(500);
        assertEquals("他的书单（1）", Member.text(mine, R.id.title_text));
        AppHost.snapshot(mine, "account-visit-lists-of-member");
    }

    /**
     * Checks the view itself before its children and returns the first match in depth-first
     * pre-order, or null when the tree holds none. For a decor view whose first child group holds
     * the ListView, that list is returned before any later sibling is visited.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
