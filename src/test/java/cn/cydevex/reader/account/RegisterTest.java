/*
 * Registers a new phone number, starting from the personal centre's login button and then the
 * login screen's register link. It goes through the phone screen, the SMS code screen and the
 * finish screen. The code screen is fed the code that LocalServer recorded for the number, and the
 * finish screen gets a password, a nickname and a gender. It then backs out of each screen in
 * reverse order to the centre. Last, it checks the account state and the centre's logged-in view.
 */
package cn.cydevex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.ui.account.zhanghao.ActivityRegisterFinish;
import cn.cydevex.reader.ui.account.zhanghao.ActivityRegisterPhoneNumber;
import cn.cydevex.reader.ui.account.zhanghao.ActivityRegisterVerification_code;
import localserver.LocalServer;

/** Job 2: register from the login screen: phone, SMS code, password and name; then logged in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends HostedTest {
    @Test
    public void aNewPhoneRegistersWithItsSmsCodeAndIsLoggedIn() throws Exception {
        server = AppHost.serve();
        ActivityController<? extends Activity> centre = Member.centre();
        centre.get().findViewById(R.id.login).performClick();
        ActivityController<? extends Activity> login = Member.next(centre.get());
        login.get().findViewById(R.id.registerText).performClick();
        ActivityController<? extends Activity> phone = Member.next(login.get());
        assertTrue(phone.get() instanceof ActivityRegisterPhoneNumber);

        Member.type(phone.get(), R.id.z_phone_number_edit, "13900000009");
        Member.tap(phone.get(), R.id.account_register_next);
        ActivityController<? extends Activity> code = Member.next(phone.get());
        assertTrue(code.get() instanceof ActivityRegisterVerification_code);
        AppHost.snapshot(code.get(), "account-register-code");
        // The code is read from LocalServer's record for this number, which exists only because
        // the tap on the phone screen asked for it.
        Member.type(code.get(), R.id.account_register_code_edit, LocalServer.lastCode("13900000009"));
        Member.tap(code.get(), R.id.account_register_next);
        ActivityController<? extends Activity> finish = Member.next(code.get());
        assertTrue(finish.get() instanceof ActivityRegisterFinish);

        Member.type(finish.get(), R.id.account_register_finish_password_edit, "river321");
        // The nickname is typed with spaces around it, and the assertions below expect it trimmed
        // to 新书友.
        Member.type(finish.get(), R.id.account_register_finish_nickname_edit, "  新书友 ");
        // Picking the female option is what the stored gender of 2 asserted below rests on.
        finish.get().findViewById(R.id.account_register_finish_female_selection).performClick();
        Member.tap(finish.get(), R.id.btnSubmit);
        // The four back steps unwind finish, code, phone and login in that order, so the centre is
        // in front again before its views are read.
        Member.back(finish, code);
        Member.back(code, phone);
        Member.back(phone, login);
        Member.back(login, centre);

        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("新书友", AccountManager.getInstance().getNickname());
        assertEquals(2, AccountManager.getInstance().getGender());
        assertEquals("13900000009", AccountManager.getInstance().getPhone());
        // A GONE logged-out panel is how the centre shows a signed-in member.
        assertEquals(View.GONE, centre.get().findViewById(R.id.logged_out_panel).getVisibility());
        assertEquals("新书友", Member.text(centre.get(), R.id.nickname));
        AppHost.snapshot(centre.get(), "account-register-done");
    }
}
