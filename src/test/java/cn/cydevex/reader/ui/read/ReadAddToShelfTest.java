/*
 * Runs twice, once adding a book and once declining, each time opening the book's detail by id and
 * reading it from there. Pressing back does not finish the reader but shows the add-to-shelf
 * dialog. The chosen button finishes the reader, and the shelf's layout info then holds the id
 * only when OK was chosen.
 */
package cn.cydevex.reader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.ActivityBookInfo;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.model.Reader;

/** Job 2: leaving a book that is not on the shelf (opened from its detail) asks to add it. */
public class ReadAddToShelfTest extends ReaderTestBase {
    @Test
    public void aBookFromItsDetailAsksToJoinTheShelf() throws Exception {
        startApp();
        // The first pass uses 103 and OK, the second 104 and Cancel, so one pass proves the add
        // and the other proves nothing is added.
        for (boolean add : new boolean[] {true, false}) {
            int id = add ? 103 : 104;
            ActivityBookInfo.startById(main, id, add ? "星海拾荒者" : "云中山海记");
            ActivityBookInfo info = (ActivityBookInfo) AppHost.follow(main).get();
            AppHost.settle(1500);
            info.findViewById(R.id.btn_read).performClick();
            ActivityRead read = follow(info);
            assertTrue(shown(read).startsWith("（该网页已经技术转码）"));
            back(read);
            // Back alone leaves the reader open; only a dialog button may finish it.
            assertFalse(read.isFinishing());
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("加入书架可接收章节更新通知，是否加入？",
                    ((TextView) ask.findViewById(R.id.textShelvesContent)).getText().toString());
            AppHost.snapshot(read, "read-ask-shelf");
            ask.findViewById(add ? R.id.buttonOK : R.id.buttonCancel).performClick();
            assertTrue(read.isFinishing());
            assertEquals(add, Reader.getAppInstance().getLayoutInfo().contains(id));
        }
    }
}
