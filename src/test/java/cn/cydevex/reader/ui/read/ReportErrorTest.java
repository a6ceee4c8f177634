/*
 * Drives the reader's error report from the read menu to the test server. A report with no type is
 * refused, and a quick second tap adds no new toast. A chosen type, or free text typed on the
 * "other problem" screen, is then sent for the open chapter. Each check reads the last body the
 * server recorded.
 */
package cn.cydevex.reader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.cydevex.reader.ActivityReadErrorOtherProblem;
import cn.cydevex.reader.ActivityReportError;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;

/** Job 5: a chapter error reported from the reader reaches the server with its book, chapter and type. */
public class ReportErrorTest extends ReaderTestBase {
    @Test
    public void reportsTheChapterWithItsTypeOrText() throws Exception {
        startApp();
        ActivityRead read = openShelfBook(0);
        read.showReadMenu();
        // The report item is only reachable once the read menu is shown.
        read.findViewById(R.id.tvw_read_autoread_report).performClick();
        Activity report = AppHost.follow(read).get();
        assertTrue(report instanceof ActivityReportError);
        AppHost.snapshot(report, "read-report");

        // With no type chosen, submitting is refused with a toast instead of a request.
        report.findViewById(R.id.submit_button).performClick(); // no type chosen
        assertEquals("请选择报错类型", toast());
        // Counting shown toasts, not reading the latest text, is what tells a repeat toast apart
        // from the old one.
        int shown = ShadowToast.shownToastCount();
        AppHost.settle(500);
        report.findViewById(R.id.submit_button).performClick(); // tapped again half a second later
        AppHost.settle(100);
        // A repeat tap 500 ms after the first must not show another toast.
        assertEquals(shown, ShadowToast.shownToastCount());
        // Row 2 selects type 2, which the body must carry.
        report.findViewById(R.id.error_type_row_2).performClick();
        report.findViewById(R.id.submit_button).performClick();
        AppHost.settle(1500);
        assertEquals("提交成功，感谢您的反馈！", toast());
        assertTrue(report.isFinishing());
        List<JSONObject> sent = server.reports();
        // server.reports() keeps every report sent, so the last entry is the one this submit
        // produced.
        JSONObject body = sent.get(sent.size() - 1).getJSONObject("body");
        assertEquals(101, body.getInt("bid"));
        // 10101 is the chapter the book opened at, since no page was turned.
        assertEquals(10101, body.getInt("cid"));
        assertEquals(2, body.getInt("type"));

        read.showReadMenu();
        read.findViewById(R.id.tvw_read_autoread_report).performClick();
        report = AppHost.follow(read).get();
        // The "other" row opens its own screen for free text rather than selecting a type.
        report.findViewById(R.id.other_error_row).performClick();
        Activity other = AppHost.follow(report).get();
        assertTrue(other instanceof ActivityReadErrorOtherProblem);
        other.findViewById(R.id.data_confirm).performClick(); // empty text
        assertEquals("请输入问题描述", toast());
        ((EditText) other.findViewById(R.id.report_input)).setText("第一章少了一段");
        other.findViewById(R.id.data_confirm).performClick();
        AppHost.settle(1500);
        assertTrue(other.isFinishing());
        sent = server.reports();
        body = sent.get(sent.size() - 1).getJSONObject("body");
        // A free-text report is sent with type -1 and the text in other_issue.
        assertEquals(-1, body.getInt("type"));
        assertEquals("第一章少了一段", body.getString("other_issue"));
        assertEquals(10101, body.getInt("cid"));

        read.showReadMenu();
        read.findViewById(R.id.tvw_read_autoread_report).performClick();
        report = AppHost.follow(read).get();
        report.findViewById(R.id.error_type_row_4).performClick();
        report.findViewById(R.id.submit_button).performClick();
        AppHost.settle(1500);
        sent = server.reports();
        assertEquals(4, sent.get(sent.size() - 1).getJSONObject("body").getInt("type"));
    }
}
