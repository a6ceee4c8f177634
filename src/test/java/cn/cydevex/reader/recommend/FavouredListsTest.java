/*
 * Favours two hot lists from their detail screens, then checks the favoured page's count and the
 * login needed before the favoured list opens. It checks that list's titles and favour counts,
 * then uses the long-press dialog's report and unfavour items. It ends with a report sent while
 * the server is stopped.
 */
package cn.cydevex.reader.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.ActivityCollectRecommendlist;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.recommend.RecommendItem;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.recommend.ActivityRecommend;

/** Job 4: the favoured lists, unfavour and report. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouredListsTest extends HostedTest {
    @Test
    public void favouredListsAreListedUnfavouredAndReported() throws Exception {
        server = AppHost.serve();
        ActivityRecommend tab = BookListsTab.open();
        ListView hot = (ListView) tab.findViewById(R.id.listView);
        // Positions 2 and 4 are the first and third hot lists, after two header rows. Each detail
        // is finished so the next click starts from the tab.
        for (int position : new int[] {2, 4}) {
            hot.performItemClick(null, position, 0);
            Activity info = AppHost.follow(tab).get();
            BookListsTab.tap(info.findViewById(R.id.checkbox_recommend_info_dets_box_favorite));
            info.finish();
        }
        // Page index 2, the third page, holds the favoured count and the button that opens the
        // favoured lists.
        BookListsTab.page(tab, 2);
        TextView count = (TextView) tab.findViewById(R.id.text_collectdan_count);
        assertEquals("2", count.getText().toString());

        // The first tap without an account opens the login screen. The second tap's login screen
        // is the one BookListsTab.login fills in. The third tap, now logged in, opens the favoured
        // lists.
        BookListsTab.tap(tab.findViewById(R.id.button_collect_bookdan));
        assertTrue(AppHost.follow(tab).get() instanceof ActivityAccountLogin);
        BookListsTab.tap(tab.findViewById(R.id.button_collect_bookdan));
        BookListsTab.login(tab, "13800000003", "lamp789");
        BookListsTab.tap(tab.findViewById(R.id.button_collect_bookdan));
        Activity favoured = AppHost.follow(tab).get();
        assertTrue(favoured instanceof ActivityCollectRecommendlist);
        BookListsTab.snapshot(favoured, "booklists-favoured");
        ListView list = (ListView) favoured.findViewById(R.id.recommend_listview);
        // The adapter has one row besides the two lists.
        assertEquals(2, list.getAdapter().getCount() - 1);
        RecommendItem first = (RecommendItem) list.getItemAtPosition(0);
        assertEquals("江湖与山海", first.getTitle());
        // 31 and 9 are the favour counts of the two lists, in list order.
        assertEquals(31, first.getFavorCount());
        assertEquals(9, ((RecommendItem) list.getItemAtPosition(1)).getFavorCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // In the long-press dialog, item 1 reports and item 0 unfavours.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        AppHost.settle(600);
        assertEquals("举报成功！", BookListsTab.toast());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        AppHost.settle(300);
        assertEquals("已取消收藏！", BookListsTab.toast());
        // Unfavouring drops the row at once and updates the tab's count from 2 to 1.
        assertEquals(1, list.getAdapter().getCount() - 1);
        assertEquals("脑洞大开", ((RecommendItem) list.getItemAtPosition(0)).getTitle());
        assertEquals("1", count.getText().toString());

        // With the server out of reach, a report says so.
        server.stop();
        server = null;
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The longer settle gives the failing request time to end and show its toast.
        AppHost.settle(1000);
        assertEquals("网络错误", BookListsTab.toast());
    }
}
