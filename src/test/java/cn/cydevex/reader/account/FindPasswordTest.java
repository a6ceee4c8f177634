/*
 * Walks the find-password flow a user takes: personal centre, its login button, the
 * forgot-password link, the phone screen, the SMS code screen and the finish screen, each reached
 * by following the screen before it. The code typed is the one LocalServer recorded for that
 * phone. After the success toast, Member.back unwinds the screens innermost first so each parent
 * gets its child's result. The test then logs out and checks that the old password "books456" is
 * refused while "pages789" logs in.
 */
package cn.cydevex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.ui.account.zhanghao.ActivityFindPassByVerification_code;
import cn.cydevex.reader.ui.account.zhanghao.ActivityFindPasswordFinish;
import localserver.LocalServer;

/** Job 3: find the password from the login screen; the old one then fails and the new one logs in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindPasswordTest extends HostedTest {
    @Test
    public void aNewPasswordSetWithTheSmsCodeReplacesTheOldOne() throws Exception {
        server = AppHost.serve();
        ActivityController<? extends Activity> centre = Member.centre();
        centre.get().findViewById(R.id.login).performClick();
        ActivityController<? extends Activity> login = Member.next(centre.get());
        login.get().findViewById(R.id.forgotPasswordText).performClick();
        ActivityController<? extends Activity> phone = Member.next(login.get());
        Member.type(phone.get(), R.id.phoneInput, "13800000002");
        Member.tap(phone.get(), R.id.nextButton);
        ActivityController<? extends Activity> code = Member.next(phone.get());
        assertTrue(code.get() instanceof ActivityFindPassByVerification_code);
        // The code the local server issued for this phone, so no SMS has to be read.
        Member.type(code.get(), R.id.codeInput, LocalServer.lastCode("13800000002"));
        Member.tap(code.get(), R.id.nextButton);
        ActivityController<? extends Activity> finish = Member.next(code.get());
        assertTrue(finish.get() instanceof ActivityFindPasswordFinish);
        Member.type(finish.get(), R.id.newPasswordInput, "pages789");
        AppHost.snapshot(finish.get(), "account-find-password");
        Member.tap(finish.get(), R.id.submitButton);
        assertEquals("修改密码成功！", Member.toast());
        // Order matters: each call hands a finished screen's result to the screen that started it,
        // from the finish screen back out to the centre.
        Member.back(finish, code);
        Member.back(code, phone);
        Member.back(phone, login);
        Member.back(login, centre);
        // Setting the new password leaves the member logged in under the same phone.
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("13800000002", AccountManager.getInstance().getPhone());

        Member.logout(centre);
        // The password this phone had before the reset must now fail and leave no one logged in.
        Member.login(centre, "13800000002", "books456");
        assertEquals("手机号或密码错误", Member.toast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        Member.login(centre, "13800000002", "pages789");
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }
}
