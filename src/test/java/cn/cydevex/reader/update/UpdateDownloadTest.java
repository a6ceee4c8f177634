/*
 * Follows the optional update dialog that offers a newer version. The server's catalog is changed
 * to announce version 9.9. The first test checks the download lands in the cache and opens the
 * installer once. The second checks that putting the dialog off keeps it away on the next start.
 * The last checks a download from a host without the server's header fails with a retry
 * notification. That retry keeps a half-written earlier file and fetches only the rest from the
 * real server.
 */
package cn.cydevex.reader.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.R;
import cn.cydevex.reader.ad.AppWallTest;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.Reader;

/** The download of a newer version from the optional update dialog, through to the installer. */
public class UpdateDownloadTest extends HostedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bytes of the stub file the server hands out, compared byte for byte with what lands on disk.
     */
    private final byte[] apk;

    public UpdateDownloadTest() throws Exception {
        apk = Files.readAllBytes(Paths.get("stubs/data/update/reader-1.0.bin"));
    }

    @Test
    public void upgradeInTheOptionalDialogDownloadsTheFileAndOpensTheInstaller() throws Exception {
        serveNewerVersion();
        AppWallTest.startMainScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本：V9.9", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Tapping upgrade dismisses the dialog and starts the download in the background.
        dialog.findViewById(R.id.upgrade_dialog_upgrade_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("正在下载快读最新版本", AppWallTest.toastText());
        // Gives the download time to finish before the file and intents are checked.
        AppHost.settle(1500);

        // The download is saved under the version's name in the app's cache dir.
        File file = new File(Reader.getInstance().getAppCacheDir() + "reader-1.0");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getPath(), install.getData().getPath());
        // A second started activity here would mean the installer was opened twice.
        assertNull(shadowOf(app).getNextStartedActivity()); // the installer opens once
        // Notification 1024 is used for download progress, and later for the failure notice.
        assertNull(shadowOf(notifications()).getNotification(1024)); // the progress notification is gone
    }

    @Test
    public void putOffTheDialogStaysAwayOnTheNextStart() throws Exception {
        serveNewerVersion();
        AppWallTest.startMainScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.upgrade_dialog_cancel_btn).getVisibility());
        dialog.findViewById(R.id.upgrade_dialog_cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        // Clears the recorded dialogs so a null below means no dialog was shown on the second
        // start.
        ShadowDialog.reset();
        AppWallTest.startMainScreen();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aReplyWithoutTheServersHeaderFailsAndTheRetryResumesThePartSavedBefore() throws Exception {
        serveNewerVersion();
        // An update host that is not the update server: it sends the file without "sdserververify".
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        other.start();
        AppWallTest.startMainScreen();
        // The host is switched after the main screen starts and before the tap, so only the
        // download goes to the other server.
        setUpdateHost("127.0.0.1:" + other.getAddress().getPort());
        ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_dialog_upgrade_btn).performClick();
        AppHost.settle(1500);
        other.stop(0);
        assertEquals("快读最新版本下载失败", AppWallTest.toastText());
        Notification failed = shadowOf(notifications()).getNotification(1024);
        assertEquals("快读最新版本下载失败，点击重试", AppWallTest.text(failed));
        File file = new File(Reader.getInstance().getAppCacheDir() + "reader-1.0");
        // The failed reply leaves no final file, even though the whole body was sent.
        assertFalse(file.exists());

        // Half the file stands from a broken earlier try (zeros here, to tell it apart): the retry
        // from the notification keeps it and asks the update server only for the rest.
        Files.write(Paths.get(file.getPath() + ".tmp.resumable"), new byte[apk.length / 2]);
        setUpdateHost("127.0.0.1:" + server.getPort());
        // Sending the notification's intent is what a tap on it does, and starts the retry.
        failed.contentIntent.send();
        AppHost.settle(1500);
        byte[] got = Files.readAllBytes(file.toPath());
        assertArrayEquals(new byte[apk.length / 2], Arrays.copyOf(got, apk.length / 2));
        // For a 1000-byte file, bytes 0 to 499 must be the zeros and 500 to 999 the file's own.
        // That proves only the second half was fetched.
        assertArrayEquals(Arrays.copyOfRange(apk, apk.length / 2, apk.length), Arrays.copyOfRange(got, apk.length / 2, got.length));
        assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("reader-1.0"));
    }

    private void serveNewerVersion() throws Exception {
        // Only the announced version changes; the rest of the catalog is served as is.
        server = AppHost.serve((catalog, host) -> catalog.getJSONObject("update").put("ver", "9.9"));
    }

    private void setUpdateHost(String host) {
        // commit writes the preference at once, so the next download already sees the new host.
        app.getSharedPreferences("umeng_online_config", 0).edit().putString("update_server", host).commit();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
