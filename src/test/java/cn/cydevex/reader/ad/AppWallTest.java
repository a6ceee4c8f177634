/*
 * Exercises the entertainment tab's app wall and the app detail screen against the local server.
 * The first test stops the server to force the wall's error view, restarts it on the same port,
 * and retries by tapping the error area. The other tests start the detail screen directly with
 * retryIntent, which sets the download extras. They then check the saved APK, the installer
 * intent, the notification texts and the retry intent that a failed download leaves.
 * startMainScreen is also called from NoAdTest.
 */
package cn.cydevex.reader.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.ad.ActivityAdAppList;
import cn.cydevex.reader.ui.ad.ActivityAppInfo;
import cn.cydevex.ui.widget.ProgressHud;
import localserver.LocalServer;

/** The entertainment tab's app wall, and an app's detail page with its APK download. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppWallTest extends HostedTest {
    @Test
    public void theTabShowsTheEmptyListWithNoAdAndTheErrorViewWithoutNetworkUntilARetry() throws Exception {
        server = AppHost.serve();
        ActivityMain main = startMainScreen();
        // The port is kept so the restarted server answers at the same address the app was given.
        int port = server.getPort();
        server.stop();
        // Tab 3 is switched to only after the server is down, so the wall's first load fails into
        // the error view.
        main.getTabHost().setCurrentTab(3);
        AppHost.settle(1500);
        ActivityAdAppList wall = (ActivityAdAppList) main.getCurrentActivity();
        View list = wall.findViewById(R.id.listView);
        View error = wall.findViewById(R.id.viewError);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        AppHost.snapshot(main, "appwall-error");

        // The server is back: a tap on the error area loads again, and "no ad" leaves the list empty.
        server = LocalServer.start(port);
        // The tap lands on contentView inside the error view, which is the area that starts the
        // reload.
        error.findViewById(R.id.contentView).performClick();
        AppHost.settle(1000);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        // The list's adapter is a HeaderViewListAdapter, so the wrapped adapter is asked for its
        // count; zero items is the "no ad" result.
        assertEquals(0, ((HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter().getCount());
        AppHost.snapshot(main, "appwall-empty");
    }

    @Test
    public void theDetailPageDownloadsTheApkWithAProgressNotificationAndEndsInTheInstallIntent() throws Exception {
        server = AppHost.serve();
        // With need_download set, the detail screen starts the download on creation, so the
        // downloading toast is there before any settle.
        Activity info = AppHost.start(retryIntent(7, "/update/download_update.php?id=reader-1.0")).get();
        NotificationManager notes = (NotificationManager) info.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("正在下载书友助手", toastText());
        AppHost.settle(1500);

        // No ad: the detail shows the code's error view; the download still ran.
        assertEquals(View.VISIBLE, info.findViewById(R.id.viewError).getVisibility());
        AppHost.snapshot(info, "appinfo");
        // The saved file is named by the ad id, so id 7 gives 7.apk in the app cache directory.
        File apk = new File(Reader.getInstance().getAppCacheDir() + "7.apk");
        // The downloaded bytes must equal the stub file that the local server serves for
        // id=reader-1.0.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/update/reader-1.0.bin")), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The notification is looked up by the ad id, 7, which serves as its notification id.
        assertEquals("书友助手下载成功，点击安装", text(shadowOf(notes).getNotification(7)));

        // Asked again within the hour: no second download, the saved file goes to the installer.
        AppHost.start(retryIntent(7, "/update/download_update.php?id=reader-1.0"));
        // The second start with the same id sends the file already saved to the installer, so its
        // path matches the first.
        assertEquals(apk.getPath(), shadowOf((Application) RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getData().getPath());
    }

    @Test
    public void aFailedDownloadOffersTheRetryFromItsNotification() throws Exception {
        server = AppHost.serve();
        // Ad 8 points at id=nothing, which leads to the failed download whose toast and
        // notification are checked below.
        Activity info = AppHost.start(retryIntent(8, "/update/download_update.php?id=nothing")).get();
        AppHost.settle(1500);
        assertEquals("书友助手下载失败", toastText());
        Notification failed = shadowOf((NotificationManager) info.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(8);
        assertEquals("书友助手下载失败，点击重试", text(failed));
        // The PendingIntent's saved intent must carry the same extras that retryIntent builds, so
        // a tap on the notification asks to download ad 8 again.
        Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(ActivityAppInfo.class.getName(), retry.getComponent().getClassName());
        assertTrue(retry.getBooleanExtra("need_download", false));
        assertEquals(8, retry.getLongExtra("ad id", 0));
        assertTrue(retry.getStringExtra("download_ad_url").endsWith("id=nothing"));
    }

    @Test
    public void twoFailedDownloadsEachRetryTheirOwnApp() throws Exception {
        server = AppHost.serve();
        Activity info = AppHost.start(retryIntent(8, "/update/download_update.php?id=nothing")).get();
        AppHost.settle(1500);
        AppHost.start(retryIntent(10, "/update/download_update.php?id=none"));
        AppHost.settle(1500);
        NotificationManager notes = (NotificationManager) info.getSystemService(Context.NOTIFICATION_SERVICE);
        // After ad 10 has failed too, notification 8 still holds ad 8's own id and URL, not the
        // later one's.
        Intent first = shadowOf(shadowOf(notes).getNotification(8).contentIntent).getSavedIntent();
        assertEquals(8, first.getLongExtra("ad id", 0));
        assertTrue(first.getStringExtra("download_ad_url").endsWith("id=nothing"));
    }

    @Test
    public void aTapOnTheDetailsErrorAreaLoadsTheDetailAgain() throws Exception {
        server = AppHost.serve();
        Activity info = AppHost.start(retryIntent(9, "/update/download_update.php?id=nothing")).get();
        AppHost.settle(1500);
        // Once the first load has settled, no HUD is up.
        assertFalse(ProgressHud.isShowing(info));
        info.findViewById(R.id.viewError).findViewById(R.id.contentView).performClick();
        // The load shows the HUD until the server's answer (no ad) hides it again.
        assertTrue(ProgressHud.isShowing(info));
        AppHost.snapshot(info, "appinfo-retry");
        AppHost.settle(1000);
        assertFalse(ProgressHud.isShowing(info));
        assertEquals(View.VISIBLE, info.findViewById(R.id.viewError).getVisibility());
    }

    /** The intent that ApkDownloadTask puts on a failed download's notification. */
    private Intent retryIntent(long id, String path) {
        // The URL is built on the current server's port, so this is called only after the server
        // is up.
        return new Intent(RuntimeEnvironment.getApplication(), ActivityAppInfo.class).putExtra("ad id", id)
                .putExtra("ad type", 6).putExtra("ad place", 6).putExtra("need_download", true)
                .putExtra("download_ad_url", "http://127.0.0.1:" + server.getPort() + path)
                .putExtra("download_ad_name", "书友助手");
    }

    /**
     * Launches the app, lets the splash hand over after three seconds, and returns the main screen
     * after a short settle.
     */
    public static ActivityMain startMainScreen() throws Exception {
        Activity splash = AppHost.launch().get();
        AppHost.wait(Duration.ofSeconds(3));
        ActivityMain main = (ActivityMain) AppHost.follow(splash).get();
        AppHost.settle(500);
        return main;
    }

    /**
     * Lets pending work run for 50 ms first. The text is then read from the toast_text view of the
     * toast's own layout.
     */
    public static String toastText() {
        AppHost.settle(50);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The text of a download notification's title line. */
    public static String text(Notification n) {
        // The notification's RemoteViews are inflated without a parent, only so that their text
        // can be read.
        View view = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
        TextView title = (TextView) view.findViewById(R.id.title);
        // The text comes from the title view when the layout has one, and otherwise from
        // notificaiton_text.
        return (title != null ? title : (TextView) view.findViewById(R.id.notificaiton_text)).getText().toString();
    }
}
