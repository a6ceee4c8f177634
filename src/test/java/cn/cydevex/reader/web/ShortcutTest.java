/*
 * Checks the partner prompt, notification and desktop shortcut that come from the startup config.
 * The config fetched on one start takes effect on the next. The first test checks the prompt,
 * notification and shortcut broadcast appear, that the prompt's button opens the page, and that
 * the shortcut opens that page in the system's browser. The second checks that three starts add
 * the shortcut once and show the put-off prompt once, and that an installed partner's launcher
 * opens in place of the page. The third starts the shortcut page directly and checks it loads
 * inside with scripts.
 */
package cn.cydevex.reader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.ActivityShortcut;
import cn.cydevex.reader.QDShortcutActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.ad.AppWallTest;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;

/** The partner prompt, its notification and the desktop shortcut from the startup config. */
public class ShortcutTest extends HostedTest {
    /**
     * The package named in the config and, in the second test, installed so its launcher can be
     * found.
     */
    private static final String PARTNER = "com.example.partner";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theConfigsPartnerPromptAndShortcutComeOnTheNextStartAndTheShortcutOpensItsPage() throws Exception {
        // The server's host is only known inside the callback, so the page URL is passed out
        // through this array.
        String[] page = new String[1];
        server = AppHost.serve((catalog, host) -> {
            page[0] = "http://" + host + "/source.php?id=104";
            JSONObject partner = new JSONObject().put("package", PARTNER).put("downloadUrl", page[0])
                    .put("title", "书友助手").put("content", "装上书友助手，新章节早知道");
            catalog.put("open_config", new JSONObject().put("openDialog", partner).put("notify", partner)
                    .put("shortcut", new JSONObject().put("package", PARTNER).put("name", "精品书库").put("url", page[0])));
        });
        // The config fetched here takes effect only from the next start.
        AppWallTest.startMainScreen(); // the first start only fetches the config
        assertNull(ShadowDialog.getLatestDialog());

        ActivityMain main = AppWallTest.startMainScreen();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("书友助手", ((TextView) prompt.findViewById(R.id.alert_title)).getText().toString());
        // 10 is the id the partner notification is posted under.
        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        assertEquals("装上书友助手，新章节早知道", note.tickerText.toString());
        assertEquals(page[0], shadowOf(note.contentIntent).getSavedIntent().getDataString());
        // The shortcut goes to the launcher as a broadcast, and the first one is checked.
        Intent install = shortcutBroadcasts().get(0);
        assertEquals("精品书库", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut opens the app's own shortcut activity, which decides where to go.
        assertEquals(QDShortcutActivity.class.getName(), shortcut.getComponent().getClassName());

        // The right button opens the partner's page and closes the prompt.
        prompt.findViewById(R.id.alert_right_btn).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(page[0], shadowOf((Activity) main).getNextStartedActivity().getDataString());

        // The shortcut, partner not installed: its page opens in the system's browser.
        Activity tap = AppHost.start(shortcut).get();
        // The shortcut activity finishes at once after handing off.
        assertTrue(tap.isFinishing());
        Intent web = shadowOf(tap).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(page[0], web.getDataString());
    }

    @Test
    public void theShortcutIsAddedOnceThePromptOnceAWeekAndAnInstalledPartnerOpensInsteadOfThePage() throws Exception {
        server = AppHost.serve((catalog, host) -> catalog.put("open_config", new JSONObject()
                .put("openDialog", new JSONObject().put("package", PARTNER).put("title", "书友助手"))
                .put("shortcut", new JSONObject().put("package", PARTNER).put("name", "精品书库").put("url", "http://" + host + "/"))));
        AppWallTest.startMainScreen();
        AppWallTest.startMainScreen();
        // The left button puts the prompt off, so the third start must not show it.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_left_btn).performClick();
        // Clears recorded dialogs so the check below sees only what the third start shows.
        ShadowDialog.reset();
        AppWallTest.startMainScreen();
        assertNull(ShadowDialog.getLatestDialog());
        // Across three starts the install broadcast is sent just once.
        assertEquals(1, shortcutBroadcasts().size());

        PackageInfo partner = new PackageInfo();
        partner.packageName = PARTNER;
        shadowOf(app.getPackageManager()).installPackage(partner);
        ComponentName launcher = new ComponentName(PARTNER, PARTNER + ".Start");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        // A MAIN filter lets the shortcut find the partner's launch activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, new IntentFilter(Intent.ACTION_MAIN));
        Activity tap = AppHost.start(new Intent(Intent.ACTION_MAIN).setClass(app, QDShortcutActivity.class)).get();
        // With the partner installed, its launcher opens instead of the page.
        assertEquals(launcher, shadowOf(tap).getNextStartedActivity().getComponent());
    }

    @Test
    public void theShortcutPageLoadsItsUrlInsideWithScripts() throws Exception {
        server = AppHost.serve();
        String page = "http://127.0.0.1:" + server.getPort() + "/source.php?id=105";
        // Nothing in this version opens it: started from its own Intent.
        Activity shortcut = AppHost.start(new Intent(app, ActivityShortcut.class).putExtra("url", page)).get();
        // The page's WebView is the first child of the content view, with no id to find it by.
        WebView web = (WebView) ((ViewGroup) shortcut.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // A link on the same site with an extra parameter stays inside the page.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "&cid=3"));
    }

    private List<Intent> shortcutBroadcasts() {
        List<Intent> sent = new ArrayList<>();
        // Keeps only the launcher's install-shortcut broadcasts from all those the app sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                sent.add(i);
            }
        }
        return sent;
    }
}
