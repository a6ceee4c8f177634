/*
 * Turns the settings screen's push toggle off and simulates the network dropping and coming back.
 * It does this by swapping the shadow ConnectivityManager's active network and broadcasting
 * CONNECTIVITY_ACTION each time. After each broadcast the queued services are drained with
 * runStartedServices, so the two counts show that only the reconnect starts an update. The test
 * then checks that the first row gained its unread count while no notification was posted.
 */
package cn.cydevex.reader.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.ui.account.ActivityAccountSetting;

/**
 * Job 4: with the settings' push toggle ("nd") off, the update that NetworkReceiver starts when
 * the network comes back still fills the rows, but no notice is shown.
 */
public class ShelfNoDisturbTest extends ShelfTest {
    @Test
    public void networkComingBackStartsTheUpdateAndTheToggleSilencesItsNotice() throws Exception {
        openShelf();
        // Drops the services that starting the app already queued, so the later counts cover only
        // what the connectivity broadcasts start.
        shadowOf(shelf.getApplication()).clearStartedServices();

        shelf.findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.settings_layout).performClick();
        // The activity the shelf started from the more-dialog's settings entry.
        Activity settings = AppHost.follow(shelf).get();
        assertTrue(settings instanceof ActivityAccountSetting);
        ToggleButton toggle = settings.findViewById(R.id.msgStatToggle);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // getBoolean defaults to true here, so the check passes only if the click actually wrote
        // false into user.conf.
        assertFalse(shelf.getSharedPreferences("user.conf", 0).getBoolean("nd", true));
        settings.finish();

        ConnectivityManager cm = (ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored after the simulated loss.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the broadcast reads as a loss, and the count of zero below shows
        // it starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        shelf.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle(300);
        assertEquals(0, runStartedServices());

        // Putting the saved network back makes the next broadcast a reconnect, which must start
        // exactly one service.
        shadowOf(cm).setActiveNetworkInfo(network);
        shelf.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle(300);
        assertEquals(1, runStartedServices());
        assertEquals("3章未读", ((TextView) row(0).findViewById(R.id.book_item_subtitle)).getText().toString());
        NotificationManager nm = (NotificationManager) shelf.getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty list shows the update ran but the toggle kept its notice from being posted.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
