/*
 * Starts the event page from the Intent that ActivityRecreationWebView.start sends. It checks the
 * page loads in a script-enabled WebView under its own message text, and that same-site links stay
 * inside. A script alert must become a dialog whose positive button confirms the script's result,
 * and the navigation bar's left button must close the page.
 */
package cn.cydevex.reader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.ui.ad.ActivityRecreationWebView;

/** An event page: nothing in this version opens it, so it starts from the Intent that its start() builds. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventPageTest extends HostedTest {
    @Test
    public void theEventPageLoadsUnderItsTitleAnswersTheScriptsAlertAndCloses() throws Exception {
        server = AppHost.serve();
        String page = "http://127.0.0.1:" + server.getPort() + "/source.php?id=103";
        // start sends its Intent through the application, so the Intent is taken from the
        // application's shadow.
        ActivityRecreationWebView.start(RuntimeEnvironment.getApplication(), page, "夏日读书会");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity event = AppHost.start(intent).get();
        WebView web = (WebView) event.findViewById(R.id.activity_advert_detail_webView);
        ShadowWebView engine = shadowOf(web);
        assertEquals(page, engine.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // A link on the same site with an extra parameter still loads inside.
        assertFalse(engine.getWebViewClient().shouldOverrideUrlLoading(web, page + "&cid=2"));
        assertEquals("安装今日头条客户端看更多新闻",
                ((TextView) event.findViewById(R.id.message)).getText().toString());
        AppHost.snapshot(event, "event-page");

        // An array lets the lambda below write the result the test reads afterwards.
        final boolean[] confirmed = {false};
        // The callback runs once the alert is answered and records whether it was confirmed.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        assertTrue(engine.getWebChromeClient().onJsAlert(web, page, "报名成功", result));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("报名成功", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the answer reach the callback before confirmed is checked.
        AppHost.settle(50);
        assertTrue(confirmed[0]);

        ((cn.cydevex.reader.ui.widget.NavigationBar) event.findViewById(R.id.activity_advert_detail_navigationBar))
                .getLeftBn().performClick();
        assertTrue(event.isFinishing());
    }
}
