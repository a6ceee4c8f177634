/*
 * Opens a hot list's detail screen and checks its title, author, tag and books with the list's
 * phrase for each. It then checks the book tap, the favour toggle and the report dialog. The
 * second test makes a list on this device, opens the tab, and removes the list before opening it.
 * The detail then shows a retry row, and its report is answered that the list does not exist.
 */
package cn.cydevex.reader.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.ActivityBookInfo;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.recommend.MyRecommendStore;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.ui.recommend.ActivityRecommend;

/** Job 2: a list's detail, its books and phrases, favour and report. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListDetailTest extends HostedTest {
    @Test
    public void theDetailShowsBooksWithPhrasesAndIsFavouredAndReported() throws Exception {
        server = AppHost.serve();
        ActivityRecommend tab = BookListsTab.open();
        ListView lists = (ListView) tab.findViewById(R.id.listView);
        // Position 2 is the first hot list, 江湖与山海.
        lists.performItemClick(null, 2, 0);
        Activity info = AppHost.follow(tab).get();
        BookListsTab.snapshot(info, "booklists-detail");
        assertEquals("江湖与山海", text(info, R.id.recommend_book_list_title));
        assertEquals("拾光", text(info, R.id.textView_nick_name));
        assertNotNull(BookListsTab.tag(info.findViewById(R.id.list_recommend_tag), "武侠"));
        ListView books = (ListView) info.findViewById(R.id.list_recommend_item);
        // The adapter has two rows besides the books, so the two books sit at positions 1 and 2.
        assertEquals(2, books.getAdapter().getCount() - 2);
        BookItem first = (BookItem) books.getItemAtPosition(1);
        assertEquals("青石剑录", first.getName());
        assertEquals("断剑北去，结尾很温柔。", first.getDescription());
        assertEquals("会说话的山，适合慢慢看。", ((BookItem) books.getItemAtPosition(2)).getDescription());

        // The click is given the row view the adapter builds; the book screen gets the book's id
        // 102 as the book_id extra.
        books.performItemClick(books.getAdapter().getView(1, null, books), 1, 0);
        Activity book = AppHost.follow(info).get();
        assertTrue(book instanceof ActivityBookInfo);
        assertEquals(102, book.getIntent().getIntExtra("book_id", 0));
        book.finish();

        View favour = info.findViewById(R.id.checkbox_recommend_info_dets_box_favorite);
        BookListsTab.tap(favour);
        assertEquals("收藏成功！", BookListsTab.toast());
        // Favouring adds the list to the favour repository at index 0 with its favour count of 31;
        // a second tap empties the repository again.
        RecommendItem favoured = Reader.getAppInstance().getReaderState().getFavorRepository().getItem(0);
        assertEquals("江湖与山海", favoured.getTitle());
        assertEquals(31, favoured.getFavorCount());
        BookListsTab.tap(favour);
        assertEquals("已取消收藏！", BookListsTab.toast());
        assertEquals(0, Reader.getAppInstance().getReaderState().getFavorRepository().getCount());

        // The report button opens an alert; its right button sends the report.
        BookListsTab.tap(info.findViewById(R.id.recommend_info_dets_header_report));
        BookListsTab.snapshot(info, "booklists-detail-report");
        BookListsTab.tap(info.findViewById(R.id.alert_right_btn));
        assertEquals("举报成功！", BookListsTab.toast());
    }

    @Test
    public void aListGoneFromTheServerOffersARetryAndItsReportSaysSo() throws Exception {
        server = AppHost.serve();
        MyRecommendStore mine = Reader.getAppInstance().getReaderState().getMyRepository();
        mine.createRecommend("旧书单", "");
        AppHost.settle(300);
        ActivityRecommend tab = BookListsTab.open();
        ListView lists = (ListView) tab.findViewById(R.id.listView);
        // Position 5 is past the two header rows and the three seeded lists, so the list just made
        // shows last.
        assertEquals("旧书单", ((RecommendItem) lists.getItemAtPosition(5)).getTitle());
        // getItem(0) is the only list made here; removing it before opening the detail makes the
        // detail's load fail.
        mine.removeMyRecommend(mine.getItem(0).getId());
        AppHost.settle(300);

        lists.performItemClick(null, 5, 0);
        Activity info = AppHost.follow(tab).get();
        AppHost.settle(300);
        TextView retry = (TextView) info.findViewById(R.id.load_more_text);
        assertEquals("重试", retry.getText().toString());
        assertTrue(retry.isShown());
        BookListsTab.tap(info.findViewById(R.id.recommend_info_dets_header_report));
        BookListsTab.tap(info.findViewById(R.id.alert_right_btn));
        assertEquals("书单不存在", BookListsTab.toast());
    }

    /**
     * Reads a TextView's text as a plain string for comparison.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
