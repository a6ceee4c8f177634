/*
 * Covers the search screen, opened from the store's search panel. The tests cover hot words shown
 * in batches, prompts while typing, results paged with shelf books first and marked, history kept
 * when the screen is started again, and the empty and not-found paths that lead to the request
 * form. The helpers fill the input and click search, and read hot-word TextViews by index.
 */
package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.bookshelf.BookshelfItem;
import cn.cydevex.reader.model.BookItem;

public class StoreSearchTest extends StoreHostedTest {
    /**
     * A click only records the started Intent, so the recorded Intent is then started to bring the
     * search screen up.
     */
    ActivityBookSearcher openSearch() throws Exception {
        ActivityBookRank store = openStore();
        store.findViewById(R.id.search_panel).performClick();
        ActivityBookSearcher search = (ActivityBookSearcher) AppHost.start(nextStarted()).get();
        AppHost.settle(1200);
        return search;
    }

    /**
     * Settles once after setting the text so the typed keyword is handled before the search button
     * is clicked.
     */
    static void search(ActivityBookSearcher search, String keyword) {
        ((EditText) search.findViewById(R.id.inputbox)).setText(keyword);
        AppHost.settle(300);
        search.findViewById(R.id.search_button).performClick();
        AppHost.settle(1200);
    }

    static String word(ViewGroupHolder h, int i) {
        return ((TextView) h.group.getChildAt(i)).getText().toString();
    }

    /**
     * Wraps the hot-word container as a ViewGroup so that its children can be counted and read by
     * index.
     */
    static final class ViewGroupHolder {
        final android.view.ViewGroup group;

        ViewGroupHolder(View v) {
            group = (android.view.ViewGroup) v;
        }
    }

    @Test
    public void hotWordsChangeByBatchPromptsFollowTypingAndResultsPageWithShelfBooksFirst() throws Exception {
        // Adds 20 books and 21 hot words to the data's own, giving 25 words in all.
        server = AppHost.serve((catalog, host) -> {
            moreBooks(20).apply(catalog, host);
            JSONArray hot = catalog.getJSONArray("hot_keywords");
            for (int i = 1; i <= 21; i++) {
                hot.put("热词" + i);
            }
        });
        ActivityBookSearcher search = openSearch();
        ViewGroupHolder words = new ViewGroupHolder(search.findViewById(R.id.hit_layout));
        // A batch holds 20 words, so the first shows 20 of the 25 and the change button brings up
        // the remaining 5.
        assertEquals(20, words.group.getChildCount());
        assertEquals("灯塔", word(words, 0));
        search.findViewById(R.id.hot_words_change).performClick();
        assertEquals(5, words.group.getChildCount()); // the 25 words' second batch
        // The second batch starts at the 21st word. With the data's four words ahead of the added
        // ones, that is 热词17.
        assertEquals("热词17", word(words, 0));
        AppHost.snapshot(search, "search-home");

        ((EditText) search.findViewById(R.id.inputbox)).setText("林");
        AppHost.settle(1200);
        // Typing opens the prompt overlay, and tapping its only prompt, row 0, searches for that
        // author.
        assertEquals(View.VISIBLE, search.findViewById(R.id.overlay).getVisibility());
        assertEquals(Arrays.asList("林西岸"), search.relatedWords);
        AppHost.snapshot(search, "search-prompts");
        tapRow(search, (ListView) search.findViewById(R.id.search_related_content), 0);
        AppHost.settle(1200);
        ListView results = (ListView) search.findViewById(R.id.search_content);
        AppHost.snapshot(search, "search-author");
        assertEquals(2, results.getAdapter().getCount() - 1); // by the author, the most favoured first
        assertEquals(104, ((BookItem) results.getAdapter().getItem(0)).getId());
        assertEquals(101, ((BookItem) results.getAdapter().getItem(1)).getId());

        search(search, "样书");
        // Results come 10 at a time, with the footer row taken off by the minus one. One scroll to
        // the end brings the other 10.
        assertEquals(10, results.getAdapter().getCount() - 1);
        scrollToEnd(search, results);
        assertEquals(20, results.getAdapter().getCount() - 1);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0); // the first row, scrolled back to
        Intent detail = nextStarted();
        assertEquals(ActivityBookInfo.class.getName(), detail.getComponent().getClassName());
        assertEquals(201, detail.getIntExtra("book_id", 0));
    }

    @Test
    public void historyKeepsTheFiveNewestAcrossStartsUntilClearedAndShelfBooksAreMarked() throws Exception {
        ActivityBookSearcher search = openSearch();
        // The word 江湖 is searched twice. The repeat moves it to the front instead of adding it
        // again, so the six searches leave five words.
        for (String k : new String[]{"灯塔", "江湖", "星海", "长安", "林西岸", "江湖"}) {
            search(search, k);
        }
        search.finish();
        // A new screen instance reads the words back, so the history was stored and not only held
        // by the closed screen.
        search = (ActivityBookSearcher) AppHost.start(new Intent(main, ActivityBookSearcher.class)).get();
        assertEquals(Arrays.asList("江湖", "林西岸", "长安", "星海", "灯塔"), search.historyWords);
        assertEquals(5, ((ListView) search.findViewById(R.id.search_history_list)).getCount());
        search.findViewById(R.id.hotword_clear).performClick();
        assertTrue(search.historyWords.isEmpty());
        // Clearing the history empties the list and also hides the history block.
        assertEquals(View.GONE, search.findViewById(R.id.hit_words_fw).getVisibility());

        // 雾港灯塔 is on the shelf from the first start: a marked shelf row instead of the store's.
        search(search, "雾港");
        AppHost.snapshot(search, "search-shelf");
        ListView results = (ListView) search.findViewById(R.id.search_content);
        // The one result plus the footer row makes two. The row is the shelf's own item, with its
        // tag shown.
        assertEquals(1, results.getAdapter().getCount() - 1);
        assertTrue(results.getAdapter().getItem(0) instanceof BookshelfItem);
        assertEquals(View.VISIBLE, results.getChildAt(0).findViewById(R.id.book_item_tag).getVisibility());
    }

    @Test
    public void anEmptyKeywordIsRefusedAndABookNotFoundCanBeAskedFor() throws Exception {
        ActivityBookSearcher search = openSearch();
        search(search, "  ");
        assertEquals("请输入书名或作者名", lastToast());

        search(search, "无此书");
        AppHost.snapshot(search, "search-none");
        assertEquals(View.VISIBLE, search.findViewById(R.id.not_results).getVisibility());
        // The not-found view opens the request form with the keyword filled in. An empty name is
        // refused and the form stays open, while a named request shows a success toast and closes
        // the form.
        search.findViewById(R.id.not_results).performClick();
        ActivityApplyInclude apply = (ActivityApplyInclude) AppHost.start(nextStarted()).get();
        EditText name = (EditText) apply.findViewById(R.id.book_name_input);
        assertEquals("无此书", name.getText().toString());
        name.setText("");
        apply.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入书名", lastToast());
        assertFalse(apply.isFinishing());
        name.setText("无此书");
        apply.findViewById(R.id.submit_btn).performClick();
        AppHost.settle(1200);
        assertEquals("提交成功，感谢您的反馈！", lastToast());
        assertTrue(apply.isFinishing());
    }
}
