/*
 * Opens the first shelf book and checks the clock line and the battery view fed by a battery
 * broadcast. It then runs auto-read with real waits to see the page advance at the default speed,
 * raises the speed from the auto-read menu and stops it. Last it opens the read settings, turns
 * both switches off and checks that the reader switches to slide mode and leaves full screen.
 */
package cn.cydevex.reader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.Test;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;

/**
 * Job 3: auto-read with its speed and stop, ActivityReadSetting's page-turn and full-screen
 * switches, and the battery and time line.
 */
public class AutoReadTest extends ReaderTestBase {
    @Test
    public void autoReadTurnsThePageAtItsSpeedUntilStopped() throws Exception {
        startApp();
        ActivityRead read = openShelfBook(0);
        // The time is formatted the same 24-hour kk:mm way when the check runs, so the expected
        // text matches the bottom line.
        assertEquals(DateFormat.format("kk:mm", System.currentTimeMillis()).toString(),
                ((TextView) read.findViewById(R.id.BottomView)).getText().toString());
        // Level 3 on a scale of 5 is 3/5, which the view is expected to hold as 60.
        read.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 5));
        AppHost.settle(100);
        assertEquals(60, ((ViewPhoneBattery) read.findViewById(R.id.PhoneBattery)).level);

        read.showReadMenu();
        read.findViewById(R.id.auto_read).performClick();
        assertTrue(read.bookContentMgr.isAutoReading());
        AppHost.wait(Duration.ofSeconds(20)); // speed 8 scrolls a page in 30 s
        // At 20 s, short of the 30 s a page takes, the first page's opening is still shown; at 31
        // s in all the page has passed and only the end of chapter 1 remains.
        assertTrue(shown(read).startsWith("（该网页已经技术转码）"));
        AppHost.wait(Duration.ofSeconds(11));
        assertEquals("　　他把信封翻过来，封口的火漆早已干裂，像是被人拆开过又重新封上。\n", shown(read));

        int w = read.bookContentMgr.getWidth();
        swipe(read, w / 2, w / 2, 100); // a tap shows the auto-read menu
        assertEquals(View.VISIBLE, read.findViewById(R.id.AutoReadMenu).getVisibility());
        read.findViewById(R.id.auto_read_tv_plus).performClick();
        // One step up from the default 8 gives 9, both in the menu and in read.conf under ars.
        assertEquals("9", ((TextView) read.findViewById(R.id.auto_read_count)).getText().toString());
        assertEquals(9, read.getSharedPreferences("read.conf", 0).getInt("ars", 0));
        read.findViewById(R.id.auto_read_to_normal).performClick();
        assertFalse(read.bookContentMgr.isAutoReading());

        read.showReadMenu();
        read.findViewById(R.id.menu_read_setting).performClick();
        ActivityReadSetting setting = (ActivityReadSetting) AppHost.follow(read).get();
        AppHost.snapshot(setting, "read-setting");
        ToggleButton pageTurn = (ToggleButton) setting.findViewById(R.id.tbnPageTurnAnim);
        ToggleButton fullScreen = (ToggleButton) setting.findViewById(R.id.tbnFullscreenAnim);
        // Both switches start on, so one click on each turns it off.
        assertTrue(pageTurn.isChecked() && fullScreen.isChecked());
        pageTurn.performClick();
        fullScreen.performClick();
        assertEquals(1, read.getSettings().getCurrentPage()); // slide
        // Masking the window flags with FLAG_FULLSCREEN gives zero once the full-screen switch is
        // off.
        assertEquals(0, read.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
