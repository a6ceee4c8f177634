/*
 * Logs a member in from the shelf's personal center and checks the merged shelf, both on screen
 * and on the server. memberShelf posts to update_member_bookshelf.php with the member's token. It
 * splits the items by whether they carry a del key and returns their ids as a sorted set. A delete
 * from the long-press menu moves the book from the live set to the deleted set.
 */
package cn.cydevex.reader.shelf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.account.AccountManager;

/**
 * Job 5: when a member logs in, the member shelf (update_member_bookshelf) joins the device's and
 * the device's books go up (modify_member_bookshelf); a delete goes up too.
 */
public class ShelfMemberSyncTest extends ShelfTest {
    /**
     * Logs in through more, then the account row, then the center's login button, and then checks
     * the merged shelf and a delete.
     */
    @Test
    public void loggingInMergesBothShelvesAndADeleteReachesTheServer() throws Exception {
        openShelf();
        shelf.findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.account_layout).performClick();
        Activity center = AppHost.follow(shelf).get();
        center.findViewById(R.id.login).performClick();
        Activity login = AppHost.follow(center).get();
        ((EditText) login.findViewById(R.id.phoneInput)).setText("13800000001");
        ((EditText) login.findViewById(R.id.passwordInput)).setText("reader123");
        login.findViewById(R.id.loginButton).performClick();
        // Leaves time for the login and both shelf calls to finish.
        AppHost.settle(3000);

        shelf.findViewById(R.id.btn_more).performClick();
        assertEquals("夜读人", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name_label)).getText().toString());
        // Dismisses the popup, so the later long press makes the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // Member 13800000001 keeps 101 and 103; the device had the preset 101 and 102.
        assertEquals("星海拾荒者", title(0));
        // Three books: 101 is on both shelves, 102 came only from the device and 103 only from the
        // member.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("[101, 102, 103]", memberShelf(false));

        // Row index 2 holds book 102, which the server lists as deleted afterwards.
        longPress(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_item_delete).performClick();
        AppHost.settle(2000);
        assertEquals("[101, 103]", memberShelf(false));
        assertEquals("[102]", memberShelf(true));
    }

    private String title(int i) throws Exception {
        return ((TextView) row(i).findViewById(R.id.book_item_title)).getText().toString();
    }

    /** The ids of the server's member shelf, live or deleted, in order. */
    private String memberShelf(boolean deleted) throws Exception {
        // Sends update_t 0 with the member's token and reads the items array from the answer.
        JSONArray items = post("update_member_bookshelf.php", new JSONObject()
                .put("token", AccountManager.getInstance().getToken()).put("update_t", 0)).getJSONArray("items");
        // A TreeSet sorts the ids and drops duplicates, so the result does not depend on the
        // server's order.
        java.util.TreeSet<Integer> ids = new java.util.TreeSet<>();
        for (int i = 0; i < items.length(); i++) {
            // Items carrying a del key are deleted ones, so passing true selects only those.
            if (items.getJSONObject(i).has("del") == deleted) {
                ids.add(items.getJSONObject(i).getInt("id"));
            }
        }
        return ids.toString();
    }
}
