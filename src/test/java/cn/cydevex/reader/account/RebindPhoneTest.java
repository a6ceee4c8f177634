/*
 * Drives the phone rebind flow through the running app against the local server. A logged-in
 * member opens personal details, taps the phone row, enters a new number, types the SMS code that
 * LocalServer recorded for that number, and submits. After stepping back through the screens, it
 * checks that the account holder and the details label both carry the new number. It then logs out
 * and logs in again with that number and the old password.
 */
package cn.cydevex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.ui.account.zhanghao.ActivityReBindByPhoneNumber;
import cn.cydevex.reader.ui.account.zhanghao.ActivityRebindByVerification_code;
import localserver.LocalServer;

/** Job 4: rebind the member's phone from personal details; the new phone then logs in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RebindPhoneTest extends HostedTest {
    @Test
    public void theMemberBindsANewPhoneWithItsSmsCode() throws Exception {
        server = AppHost.serve();
        ActivityController<? extends Activity> centre = Member.centre();
        // The final login reuses lamp789, so the rebind must change the phone while leaving this
        // password in place.
        Member.login(centre, "13800000003", "lamp789");
        centre.get().findViewById(R.id.show_personal_message).performClick();
        ActivityController<? extends Activity> details = Member.next(centre.get());
        details.get().findViewById(R.id.phoneGroup).performClick();
        ActivityController<? extends Activity> phone = Member.next(details.get());
        assertTrue(phone.get() instanceof ActivityReBindByPhoneNumber);
        Member.type(phone.get(), R.id.phone, "13700000005");
        Member.tap(phone.get(), R.id.submit);
        ActivityController<? extends Activity> code = Member.next(phone.get());
        assertTrue(code.get() instanceof ActivityRebindByVerification_code);
        // LocalServer holds a code for 13700000005 only because the submit on the phone screen
        // asked for one.
        Member.type(code.get(), R.id.code, LocalServer.lastCode("13700000005"));
        AppHost.snapshot(code.get(), "account-rebind-code");
        Member.tap(code.get(), R.id.submit);
        // The label is read only after the screens are unwound back to details, in this order.
        Member.back(code, phone);
        Member.back(phone, details);
        assertEquals("13700000005", AccountManager.getInstance().getPhone());
        assertEquals("13700000005", Member.text(details.get(), R.id.phoneLabel));

        Member.back(details, centre);
        // Logging out first makes the next login show that the new number, not the old session,
        // grants access.
        Member.logout(centre);
        Member.login(centre, "13700000005", "lamp789");
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }
}
