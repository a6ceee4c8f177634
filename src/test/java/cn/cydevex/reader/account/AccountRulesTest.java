package cn.cydevex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;

/** The checks and refusals that the account jobs rest on, each screen started as its callers start it. */
public class AccountRulesTest extends HostedTest {
    static Activity open(Class<? extends Activity> screen) throws Exception {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen)).get();
    }

    @Test
    public void theLoginScreenChecksThePhoneAndThePasswordAndShowsTheServersRefusal() throws Exception {
        server = AppHost.serve();
        Activity login = open(ActivityAccountLogin.class);
        Member.type(login, R.id.phoneInput, "");
        Member.tap(login, R.id.loginButton);
        assertEquals("手机号为空，请输入手机号", Member.toast());
        Member.type(login, R.id.phoneInput, "2380000000");
        Member.tap(login, R.id.loginButton);
        assertEquals("手机号不合法，请输入正确的手机号", Member.toast());
        Member.type(login, R.id.phoneInput, "13800000001");
        Member.tap(login, R.id.loginButton);
        assertEquals("密码为空，请输入密码", Member.toast());
        Member.type(login, R.id.passwordInput, "reader124");
        Member.tap(login, R.id.loginButton);
        assertEquals("手机号或密码错误", Member.toast());
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
