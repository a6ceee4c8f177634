/*
 * Checks that each of the store screen's four tabs, when clicked, brings the matching page class
 * into the pager's view, keeps its label, and shows its text in opaque white. The tabs are visited
 * from last to first, so each click moves the pager away from the page the previous pass left
 * showing. shownPage finds the visible page by matching each child's left edge to the pager's
 * scroll offset.
 */
package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;

import cn.cydevex.reader.host.AppHost;

public class StoreTabsTest extends StoreHostedTest {
    /** The page that the pager shows: the one whose left edge is at the pager's scroll position. */
    static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Null when no child's left edge equals the scroll offset exactly, as while a scroll is
        // still running, so the page-class assertion below cannot pass mid-scroll.
        return null;
    }

    @Test
    public void eachStoreTabShowsThePageItsLabelNames() throws Exception {
        ActivityBookRank store = openStore();
        String[] labels = {"热门", "分类", "排行", "推荐"};
        Class<?>[] pages = {BookRankListView.class, ClassifyListView.class, RankListView.class, BookRankView.class};
        RadioGroup tabs = (RadioGroup) store.findViewById(R.id.group);
        ViewPager pager = (ViewPager) store.findViewById(R.id.bookrank_pager_container);
        // With four pages the clicks go to tabs 3, 2, 1, 0 in that order, so the labels and pages
        // arrays must list entries in the same order as the radio group's children.
        for (int i = pages.length - 1; i >= 0; i--) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            tab.performClick();
            AppHost.settle(600);
            AppHost.wait(java.time.Duration.ofSeconds(1)); // the pager's scroll runs its course while drawn
            AppHost.snapshot(main, "store-tab-" + i);
            AppHost.snapshot(main, "store-tab-" + i);
            assertEquals(labels[i], tab.getText().toString());
            assertEquals(pages[i], shownPage(pager).getClass());
            // ARGB 0xffffffff is fully opaque white, the text colour the selected tab must end up
            // with.
            assertEquals(0xffffffff, tab.getCurrentTextColor());
        }
    }
}
