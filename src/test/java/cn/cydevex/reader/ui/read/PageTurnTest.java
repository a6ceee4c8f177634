package cn.cydevex.reader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;

/**
 * Job 1: pages turn by tap (curl, the default mode) and by slide, on into the next chapter and
 * back to the last page of the previous one.
 */
public class PageTurnTest extends ReaderTestBase {
    private static final String CH1_END = "　　他把信封翻过来，封口的火漆早已干裂，像是被人拆开过又重新封上。\n";
    private static final String CH2 = "（该网页已经技术转码）\n　　信纸很薄";

    @Test
    public void tapAndSlideTurnThroughChapters() throws Exception {
        startApp();
        ActivityRead read = openShelfBook(0);
        TextView title = (TextView) read.findViewById(R.id.TitleView);
        int w = read.bookContentMgr.getWidth();
        int h = read.bookContentMgr.getHeight();

        swipe(read, 10, 10, h / 2); // the left third on the first page
        assertEquals("已经是第一页了", toast());
        swipe(read, w - 10, w - 10, h / 2); // tap the right third: the rest of chapter 1
        assertEquals(CH1_END, shown(read));
        swipe(read, w - 10, w - 10, h / 2); // on into chapter 2, by curl
        assertTrue(shown(read).startsWith(CH2));
        assertEquals("还剩1章", title.getText().toString());

        read.getSettings().setOrientation(1); // the page-turn mode: slide
        swipe(read, 20, w - 20, h / 2); // drag right: back to chapter 1's last page
        assertEquals(CH1_END, shown(read));
        assertEquals("还剩2章", title.getText().toString());
        swipe(read, w - 20, 20, h / 2);
        AppHost.snapshot(read, "read-chapter2");
        assertTrue(shown(read).startsWith(CH2));
    }
}
