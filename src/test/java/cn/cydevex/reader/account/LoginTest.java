/*
 * Follows login and logout from the shelf popup's account row. The centre starts on its logged-out
 * panel, Member.login swaps it for the member panel and nickname, and reopening the shelf's popup
 * shows the same name. Logout goes through the personal details screen and its confirm dialog,
 * after which details finishes and, once Member.back returns its result, the centre and the popup
 * show the guest state again.
 */
package cn.cydevex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.ui.account.ActivityAccountPersonalMessage;
import cn.cydevex.reader.ui.account.ActivityPersonalCenter;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;

/** Job 1: log in from the shelf popup's account row, and log out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends HostedTest {
    @Test
    public void aMemberLogsInAndOutAndThePopupAndTheCentreFollow() throws Exception {
        server = AppHost.serve();
        Activity shelf = Member.shelf();
        ActivityController<? extends Activity> centre = Member.popupRow(shelf, R.id.account_layout);
        assertTrue(centre.get() instanceof ActivityPersonalCenter);
        assertEquals(View.VISIBLE, centre.get().findViewById(R.id.logged_out_panel).getVisibility());
        AppHost.snapshot(centre.get(), "account-centre-guest");

        Member.login(centre, "13800000001", "reader123");
        AppHost.snapshot(centre.get(), "account-centre-member");
        assertEquals(View.GONE, centre.get().findViewById(R.id.logged_out_panel).getVisibility());
        assertEquals(View.VISIBLE, centre.get().findViewById(R.id.show_personal_message).getVisibility());
        String name = AccountManager.getInstance().getNickname();
        // A non-empty nickname keeps the next two equality checks from passing on two blank
        // labels.
        assertFalse(name.isEmpty());
        assertEquals(name, Member.text(centre.get(), R.id.nickname));
        // The popup is opened again so that the latest dialog reflects the account as it is now.
        shelf.findViewById(R.id.btn_more).performClick();
        assertEquals(name, ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name_label))
                .getText().toString());

        centre.get().findViewById(R.id.show_personal_message).performClick();
        ActivityController<? extends Activity> details = Member.next(centre.get());
        assertTrue(details.get() instanceof ActivityAccountPersonalMessage);
        details.get().findViewById(R.id.logoutButton).performClick();
        // Confirming the dialog must finish the details screen before control returns to the
        // centre.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitZhanghao).performClick();
        assertTrue(details.get().isFinishing());
        // The centre is checked only after it receives the details screen's result and resumes.
        Member.back(details, centre);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, centre.get().findViewById(R.id.logged_out_panel).getVisibility());
        shelf.findViewById(R.id.btn_more).performClick();
        // The label the popup shows when no member is logged in.
        assertEquals("未登录", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name_label))
                .getText().toString());
    }
}
