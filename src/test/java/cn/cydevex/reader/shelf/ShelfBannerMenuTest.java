/*
 * Covers the campaign icon that the startup config supplies under bookshelf_icon_android, and each
 * row of the shelf's more popup. Clicking the icon opens the book that its link names. The icon
 * then hides and stays hidden even after a refresh. Each popup row closes the popup, so the popup
 * helper opens it again before every row. The row helper returns the intent that row started, or
 * null.
 */
package cn.cydevex.reader.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.ActivityBookInfo;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.ui.account.ActivityAccountSetting;
import cn.cydevex.reader.ui.account.ActivityPersonalCenter;
import cn.cydevex.reader.ui.local_read.ActivityFileList;

/**
 * Job 7: the campaign icon from the startup config (bookshelf_icon_android) opens its link once,
 * and each row of the shelf's "more" popup reaches its screen or action.
 */
public class ShelfBannerMenuTest extends ShelfTest {
    /**
     * The config's link names book 103, and its end time lies far ahead, so the icon is shown when
     * the shelf opens.
     */
    @Test
    public void campaignIconOpensItsLinkOnceAndEachPopupRowReachesItsScreen() throws Exception {
        server = AppHost.serve((catalog, host) -> catalog.put("open_config", new JSONObject().put("bookshelf_icon_android",
                new JSONObject().put("img", "http://" + host + "/cover.php?id=103").put("url", "kdreader://ShowBook/103")
                        .put("endTime", "2099-12-31 00:00:00").put("movementid", 7).put("movementtype", 1))));
        openShelf();
        View icon = shelf.findViewById(R.id.operations_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        AppHost.snapshot(main, "shelf-campaign");
        // A click starts the book info screen with book_id 103, taken from the link, and hides the
        // icon.
        icon.performClick();
        Intent opened = started();
        assertEquals(ActivityBookInfo.class.getName(), opened.getComponent().getClassName());
        assertEquals(103, opened.getIntExtra("book_id", 0));
        assertEquals(View.GONE, icon.getVisibility());
        // Refreshing does not bring the icon back, so it opens only once.
        shelf.refreshOperationsIcon();
        assertEquals(View.GONE, icon.getVisibility());

        Dialog popup = popup();
        // Logged out, the account label reads 未登录. The unread badge shows both in the popup and on
        // the more button.
        assertEquals("未登录", ((TextView) popup.findViewById(R.id.name_label)).getText().toString());
        // The preset system message is still unread.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.badge_view).getVisibility());
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.icon_badge).getVisibility());
        shot(popup, "shelf-more-popup");

        // Each row closes the popup, so a fresh popup is opened before every row after the first.
        assertEquals(ActivityPersonalCenter.class.getName(), row(popup, R.id.account_layout).getComponent().getClassName());
        assertEquals(ActivityFileList.class.getName(), row(popup(), R.id.history_layout).getComponent().getClassName());
        assertEquals(ActivityAccountSetting.class.getName(), row(popup(), R.id.settings_layout).getComponent().getClassName());
        // The feedback and about rows start no activity.
        assertNull(row(popup(), R.id.feedback_layout));
        assertNull(row(popup(), R.id.about_layout));
    }

    /**
     * Taps the more button and returns the popup it shows, the latest dialog.
     */
    private Dialog popup() {
        shelf.findViewById(R.id.btn_more).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a popup row; the popup closes and the screen it opened (or null) is returned. */
    private Intent row(Dialog popup, int id) {
        // Asserts that the popup closes before the started intent is read.
        popup.findViewById(id).performClick();
        assertFalse(popup.isShowing());
        return started();
    }
}
