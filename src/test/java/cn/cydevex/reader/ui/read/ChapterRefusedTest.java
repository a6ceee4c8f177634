package cn.cydevex.reader.ui.read;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;

/** Job 7: a chapter that the server refuses (a copyright book, not logged in) ends in the code's message. */
public class ChapterRefusedTest extends ReaderTestBase {
    @Test
    public void refusedChapterShowsTheRetryPage() throws Exception {
        server = AppHost.serve((catalog, host) -> catalog.getJSONArray("books").getJSONObject(1).put("cr", 1)); // 青石剑录
        startApp();
        ActivityRead read = openShelfBook(1);
        assertEquals("加载失败，请检查后重试！", toast());
        View retry = read.findViewById(R.id.loading_icon);
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        assertEquals("", shown(read));
        picture(read, "read-refused");
    }
}
