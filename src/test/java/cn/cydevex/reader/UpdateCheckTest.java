/*
 * Exercises the update check made when the main screen starts. The local server's catalog is
 * either served as is or edited so its "update" entry offers version 9.9 with force set to 1.
 * startMainScreen launches the splash, waits out its delay, follows it to the next screen and
 * settles, and the latest dialog then decides the outcome.
 */
package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;

/** The update check that the main screen makes at each start. */
public class UpdateCheckTest extends HostedTest {
    @Test
    public void noDialogWhenTheServerHasNoNewerVersion() throws Exception {
        server = AppHost.serve();
        startMainScreen();
        // With the catalog left unchanged, no dialog of any kind may have been shown during
        // start-up.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialogAndAForcedOneCannotBeCancelled() throws Exception {
        // The callback edits the served JSON before the app asks for it; force 1 is what must hide
        // the cancel button and make back do nothing.
        server = AppHost.serve((catalog, host) -> catalog.getJSONObject("update").put("ver", "9.9").put("force", 1));
        startMainScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("重大版本更新：V9.9", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.upgrade_dialog_cancel_btn).getVisibility());
        // Back is pressed on the dialog itself, and its still showing afterwards is what shows a
        // forced update cannot be dismissed.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    private void startMainScreen() throws Exception {
        ActivitySplashScreen splash = (ActivitySplashScreen) AppHost.launch().get();
        AppHost.wait(Duration.ofSeconds(3));
        // Fails when following the splash gives null, that is, when the splash never started
        // another screen.
        assertFalse(AppHost.follow(splash) == null);
        AppHost.settle(1500);
    }
}
