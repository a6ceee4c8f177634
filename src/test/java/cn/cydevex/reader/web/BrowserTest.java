/*
 * Covers the in-app browser and the links that lead to it. A shelf campaign icon, set up through
 * the startup config, opens the browser. The browser shows page titles, turns script alerts and
 * confirms into app dialogs, and handles refresh and back. Other tests cover which links load
 * inside, the reader's source link as a view intent, and how UriRouter maps the config's link
 * forms. The WebView is driven through Robolectric's shadow, so page loads and history are
 * simulated rather than fetched.
 */
package cn.cydevex.reader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import cn.cydevex.reader.ActivityBrowser;
import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.ad.AppWallTest;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.platform.UriRouter;
import cn.cydevex.reader.ui.ad.ActivityAppInfo;
import cn.cydevex.reader.ui.read.ActivityRead;

/** The in-app browser from the shelf's campaign link of the startup config, and the reader's source link (a view intent). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserTest extends HostedTest {
    @Test
    public void theConfigsLinkOpensItsPageWhoseScriptDialogsAndButtonsWork() throws Exception {
        // A far-off endTime keeps the campaign current. Its url uses the app's own scheme pointing
        // at the source page.
        server = AppHost.serve((catalog, host) -> catalog.put("open_config", new JSONObject().put("bookshelf_icon_android",
                new JSONObject().put("img", "http://" + host + "/cover.php?id=102").put("url", "KDReader://" + host + "/source.php?id=101")
                        .put("endTime", "2099-12-31 00:00:00").put("movementid", 5).put("movementtype", 1))));
        ActivityMain main = AppWallTest.startMainScreen();
        main.getTabHost().setCurrentTab(0);
        Activity shelf = main.getCurrentActivity();
        View icon = shelf.findViewById(R.id.operations_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // The icon hides itself once tapped.
        assertEquals(View.GONE, icon.getVisibility());
        Intent next = shadowOf(shelf).getNextStartedActivity();
        String page = "http://127.0.0.1:" + server.getPort() + "/source.php?id=101";
        // The campaign link is handed to the browser as an http URL on the same host and path.
        assertEquals(page, next.getStringExtra("Url"));

        ActivityBrowser browser = (ActivityBrowser) AppHost.start(next).get();
        WebView web = (WebView) browser.findViewById(R.id.web_view);
        // getView yields the platform WebView here, whose shadow records loads, reloads and back
        // calls.
        ShadowWebView engine = shadowOf((android.webkit.WebView) web.getView());
        assertEquals(page, engine.getLastLoadedUrl());
        // Fires the page-finished callbacks, which hide the progress view checked below.
        engine.performSuccessfulPageLoadClientCallbacks();
        web.getWebChromeClient().onReceivedTitle(web, "雾港灯塔");
        assertEquals(View.GONE, browser.findViewById(R.id.progress_ajax).getVisibility());
        TextView title = (TextView) browser.findViewById(R.id.title);
        assertEquals("雾港灯塔", title.getText().toString());
        AppHost.snapshot(browser, "browser");

        // The page's alert and confirm become the app's dialogs and answer the script.
        Answer alert = new Answer();
        // Returning true tells the page the app handles the alert itself.
        assertTrue(web.getWebChromeClient().onJsAlert(web, page, "已加入书架", alert));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已加入书架", ((TextView) dialog.findViewById(R.id.message_label)).getText().toString());
        dialog.findViewById(R.id.confirm_button).performClick();
        // The dialog's confirm button answers the script through its result.
        assertEquals("confirm", alert.answer);
        Answer confirm = new Answer();
        web.getWebChromeClient().onJsConfirm(web, page, "离开本页？", confirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertEquals("cancel", confirm.answer);

        // A second page with a long title, then refresh, back to the first page's title, back to close.
        engine.pushEntryToHistory(page);
        // With history to go back to, the back button steps back instead of closing.
        engine.setCanGoBack(true);
        web.getWebChromeClient().onReceivedTitle(web, "第二章 灯塔下的来信与旧友重逢");
        // The 15-char title is cut to its first 10 chars plus "..."; the 4-char first title shows
        // whole.
        assertEquals("第二章 灯塔下的来信...", title.getText().toString());
        browser.findViewById(R.id.b_refresh).performClick();
        assertEquals(1, engine.getReloadInvocations());
        browser.findViewById(R.id.b_back).performClick();
        assertEquals(1, engine.getGoBackInvocations());
        // No new title is delivered on going back, so the browser restores the first page's title
        // itself.
        assertEquals("雾港灯塔", title.getText().toString());
        engine.setCanGoBack(false);
        // With no history left, back closes the browser.
        browser.findViewById(R.id.b_back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void onlyWebLinksLoadInsideAndTheShareButtonIsOffUnlessAsked() throws Exception {
        server = AppHost.serve();
        AppWallTest.startMainScreen();
        // The intent carries only a Url extra, nothing asking for the share button.
        ActivityBrowser browser = (ActivityBrowser) AppHost.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityBrowser.class)
                .putExtra("Url", "http://127.0.0.1:" + server.getPort() + "/source.php?id=102")).get();
        WebView web = (WebView) browser.findViewById(R.id.web_view);
        // false means the web link loads inside; the upper-case scheme still counts as a web link.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "HTTPS://127.0.0.1/source.php?id=103"));
        // A non-web scheme is taken away from the WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
        assertEquals(View.GONE, browser.findViewById(R.id.b_share).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.b_refresh).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theReadersSourceLinkAsksTheServerForTheChaptersPageAndOpensIt() throws Exception {
        server = AppHost.serve();
        ActivityMain main = AppWallTest.startMainScreen();
        // Book 102 opens in the reader without going through the shelf.
        Activity read = AppHost.start(new Intent(main, ActivityRead.class).putExtra("book_id", 102).putExtra("book_type", 0)).get();
        AppHost.settle(1000);
        read.findViewById(R.id.ok_btn).performClick(); // "查看源网页" in the reader's transcoding notice
        AppHost.settle(1000);
        Intent view = shadowOf(read).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent points at the source page with a cid parameter for the chapter the
        // server chose.
        assertTrue(view.getDataString().startsWith("http://127.0.0.1:" + server.getPort() + "/source.php?id=102&cid="));
    }

    @Test
    public void theConfigsLinksGoToTheAppPageTheEntertainmentTabTheSystemOrNowhereOnABadId() throws Exception {
        server = AppHost.serve();
        ActivityMain main = AppWallTest.startMainScreen();
        // An id of 7 goes to the app page with ad id 7, place 4 and type 6.
        UriRouter.route(main, Uri.parse("KDReader://EntertainmentList/7"));
        Intent next = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(ActivityAppInfo.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getLongExtra("ad id", 0));
        assertEquals(4, next.getIntExtra("ad place", 0));
        assertEquals(6, next.getIntExtra("ad type", 0));
        // Without an id, the main screen is opened on tab 3.
        UriRouter.route(main, Uri.parse("kdreader://EntertainmentList"));
        assertEquals(3, shadowOf((Activity) main).getNextStartedActivity().getIntExtra("tab", -1));
        // A non-numeric id starts nothing.
        UriRouter.route(main, Uri.parse("kdreader://ShowBook/abc"));
        assertNull(shadowOf((Activity) main).getNextStartedActivity());
        // A plain web link is handed to the system as a view intent.
        UriRouter.route(main, Uri.parse("https://127.0.0.1/x"));
        assertEquals(Intent.ACTION_VIEW, shadowOf((Activity) main).getNextStartedActivity().getAction());
    }

    /** The page script's side of a dialog. */
    static final class Answer implements JsResult {
        String answer;

        @Override
        public void confirm() {
            answer = "confirm";
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }
}
