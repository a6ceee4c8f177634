/*
 * Runs the settings screen opened from a logged-in personal centre. It taps the view with id
 * logout and expects the up-to-date toast. It flips the message toggle and checks that the page
 * state's no-disturb flag flipped with it. It checks that the feedback row starts no activity.
 * Last, it flips the bookshelf privacy toggle and opens the privacy screen afresh to see the new
 * value come back.
 */
package cn.cydevex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.account.ActivityAccountSetting;

/** Job 6: settings from the personal centre: update check, message toggle, privacy, feedback. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends HostedTest {
    @Test
    public void theSettingsCheckForUpdatesToggleMessagesAndKeepThePrivacyOnTheServer() throws Exception {
        server = AppHost.serve();
        ActivityController<? extends Activity> centre = Member.centre();
        Member.login(centre, "13800000001", "reader123");
        centre.get().findViewById(R.id.setting).performClick();
        ActivityController<? extends Activity> settings = Member.next(centre.get());
        Activity s = settings.get();
        assertTrue(s instanceof ActivityAccountSetting);
        AppHost.snapshot(s, "account-settings");

        // The view with id logout is the one whose tap shows the up-to-date toast asserted next.
        Member.tap(s, R.id.logout);
        assertEquals("已经是最新版本", Member.toast());

        // The flag is read before the click, so the assertion holds whatever its starting value.
        boolean messages = Reader.getAppInstance().getPageState().isNoDisturb();
        ((ToggleButton) s.findViewById(R.id.msgStatToggle)).performClick();
        assertEquals(!messages, Reader.getAppInstance().getPageState().isNoDisturb());

        s.findViewById(R.id.feedback).performClick();
        // getNextStartedActivity gives null when nothing was started, so the feedback tap must
        // leave no new activity.
        assertNull(shadowOf(s).getNextStartedActivity());

        s.findViewById(R.id.home_page_message_box).performClick();
        ActivityController<? extends Activity> privacy = Member.next(s);
        ToggleButton shelf = (ToggleButton) privacy.get().findViewById(R.id.bookshelf_toggle);
        boolean shown = shelf.isChecked();
        Member.tap(privacy.get(), R.id.bookshelf_toggle);
        assertEquals("修改成功", Member.toast());
        // The first privacy screen is destroyed and a fresh one opened, so the toggle's state must
        // come from a new load, not from the old view.
        privacy.pause().stop().destroy();
        s.findViewById(R.id.home_page_message_box).performClick();
        privacy = Member.next(s);
        AppHost.snapshot(privacy.get(), "account-privacy");
        assertEquals(!shown, ((ToggleButton) privacy.get().findViewById(R.id.bookshelf_toggle)).isChecked());
    }
}
