package cn.cydevex.reader.shelf;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;

/**
 * Job 5: at the start the device shelf that the server keeps for this device (get_bookshelf) is
 * restored onto the shelf, and the shelf then goes back up (set_bookshelf).
 */
public class ShelfSyncTest extends ShelfTest {
    @Test
    public void theDeviceShelfIsRestoredAtTheStartAndTheShelfGoesBackUp() throws Exception {
        server = AppHost.serve();
        String device = Reader.getInstance().getAppDeviceId();
        // What this device kept before, e.g. in an earlier install.
        post("set_bookshelf.php", new JSONObject().put("device_id", device)
                .put("books", new JSONArray().put(new JSONObject().put("id", 103).put("n", "星海拾荒者"))));
        openShelf();
        assertEquals("星海拾荒者", ((TextView) row(0).findViewById(R.id.book_item_title)).getText().toString());

        JSONArray kept = post("get_bookshelf.php", new JSONObject().put("device_id", device)).getJSONArray("books");
        assertEquals(3, kept.length());
        assertEquals(103, kept.getJSONObject(0).getInt("id"));
        assertEquals("青石剑录", kept.getJSONObject(2).getString("n"));
    }
}
