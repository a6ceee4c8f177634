/*
 * Collects the validation and refusal paths of the account screens. Each test serves the local
 * server, opens one screen directly through open, fills fields with Member.type, taps with
 * Member.tap (which waits for requests to land) and reads the resulting toast with Member.toast.
 * Where one step must pass before a refusal can be reached, Member.next follows to the screen it
 * started. Tests that need a member call login first with known phone and password pairs, and the
 * server's account state is what later screens read.
 */
package cn.cydevex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.ui.account.ActivityAccountSetting;
import cn.cydevex.reader.ui.account.ActivityModifyAccountName;
import cn.cydevex.reader.ui.account.ActivityModifyAccountPassword;
import cn.cydevex.reader.ui.account.ActivitySystemMessageCenter;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.account.zhanghao.ActivityModityPersonalSign;
import cn.cydevex.reader.ui.account.zhanghao.ActivityPersonalBookList;
import cn.cydevex.reader.ui.account.zhanghao.ActivityPersonalHomePage;
import cn.cydevex.reader.ui.account.zhanghao.ActivityFindPasswordByPhoneNumber;
import cn.cydevex.reader.ui.account.zhanghao.ActivityReBindByPhoneNumber;
import cn.cydevex.reader.ui.account.zhanghao.ActivityRegisterPhoneNumber;
import localserver.LocalServer;

/** The checks and refusals that the account jobs rest on, each screen started as its callers start it. */
public class AccountRulesTest extends HostedTest {
    static Activity open(Class<? extends Activity> screen) throws Exception {
        // The Intent carries no extras and is built on the application context, so each screen
        // starts with none of the data a caller might pass.
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen)).get();
    }

    @Test
    public void theLoginScreenChecksThePhoneAndThePasswordAndShowsTheServersRefusal() throws Exception {
        server = AppHost.serve();
        Activity login = open(ActivityAccountLogin.class);
        // The checks fire in turn: empty phone, malformed phone, empty password, then the server's
        // refusal; each step fixes only the field the previous toast named, so the next check in
        // line is reached.
        Member.type(login, R.id.phoneInput, "");
        Member.tap(login, R.id.loginButton);
        assertEquals("手机号为空，请输入手机号", Member.toast());
        // This ten-digit number is refused before any request, while the eleven-digit one below
        // passes on to the password check.
        Member.type(login, R.id.phoneInput, "2380000000");
        Member.tap(login, R.id.loginButton);
        assertEquals("手机号不合法，请输入正确的手机号", Member.toast());
        Member.type(login, R.id.phoneInput, "13800000001");
        Member.tap(login, R.id.loginButton);
        assertEquals("密码为空，请输入密码", Member.toast());
        // "reader124" is not the password this phone logs in with elsewhere ("reader123"), so the
        // server refuses and the screen must stay open.
        Member.type(login, R.id.passwordInput, "reader124");
        Member.tap(login, R.id.loginButton);
        assertEquals("手机号或密码错误", Member.toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registeringRefusesABadPhoneATakenPhoneAndAWrongCode() throws Exception {
        server = AppHost.serve();
        Activity phone = open(ActivityRegisterPhoneNumber.class);
        // Ten digits are refused locally, 13800000001 already has an account, and only 13900000008
        // is new enough to open the code screen.
        Member.type(phone, R.id.z_phone_number_edit, "1390000000");
        Member.tap(phone, R.id.account_register_next);
        assertEquals("手机号不合法，请输入正确的手机号", Member.toast());
        Member.type(phone, R.id.z_phone_number_edit, "13800000001");
        Member.tap(phone, R.id.account_register_next);
        assertEquals("该手机号已注册", Member.toast());
        Member.type(phone, R.id.z_phone_number_edit, "13900000008");
        Member.tap(phone, R.id.account_register_next);
        Activity code = Member.next(phone).get();
        String sent = LocalServer.lastCode("13900000008");
        // Builds a code that always differs from the sent one: drop its first character and append
        // '2' if that character was '1', else '1'. For example "482913" becomes "829131"; equality
        // would need every character to match the first and the appended one, which the choice
        // rules out.
        Member.type(code, R.id.account_register_code_edit, sent.substring(1) + (sent.charAt(0) == '1' ? '2' : '1'));
        Member.tap(code, R.id.account_register_next);
        assertEquals("验证码错误,请重新输入验证码!", Member.toast());
        // No started activity means the wrong code kept the member on the code screen.
        assertEquals(null, shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void findingThePasswordRefusesAnUnknownPhoneAndAnEmptyCode() throws Exception {
        server = AppHost.serve();
        Activity phone = open(ActivityFindPasswordByPhoneNumber.class);
        // 13900000007 has no account and is refused; 13800000003 has one, so its code screen opens
        // and next is then tapped with the code field never filled.
        Member.type(phone, R.id.phoneInput, "13900000007");
        Member.tap(phone, R.id.nextButton);
        assertEquals("该手机号未注册", Member.toast());
        Member.type(phone, R.id.phoneInput, "13800000003");
        Member.tap(phone, R.id.nextButton);
        Activity code = Member.next(phone).get();
        Member.tap(code, R.id.nextButton);
        assertEquals("验证码为空，请输入验证码", Member.toast());
        assertEquals(null, shadowOf(code).getNextStartedActivity());
    }

    /** Logs in through the login screen, started as its callers start it. */
    static void login(String phone, String password) throws Exception {
        // The outcome is not checked here, so callers rely on the server accepting the pair and
        // the account state being set by the time the next screen opens.
        Activity login = open(ActivityAccountLogin.class);
        Member.type(login, R.id.phoneInput, phone);
        Member.type(login, R.id.passwordInput, password);
        Member.tap(login, R.id.loginButton);
    }

    @Test
    public void rebindingRefusesAPhoneThatAnotherMemberHolds() throws Exception {
        server = AppHost.serve();
        // The logged-in member holds 13800000003, and 13800000001 belongs to another account, so
        // the rebind is refused and no further screen starts.
        login("13800000003", "lamp789");
        Activity phone = open(ActivityReBindByPhoneNumber.class);
        Member.type(phone, R.id.phone, "13800000001");
        Member.tap(phone, R.id.submit);
        assertEquals("该手机号已被其他帐号绑定", Member.toast());
        assertEquals(null, shadowOf(phone).getNextStartedActivity());
    }

    @Test
    public void theDetailScreensRefuseAnEmptyOrLongNameAnEmptySignatureAndAnEmptyPassword() throws Exception {
        server = AppHost.serve();
        login("13800000002", "books456");
        Activity name = open(ActivityModifyAccountName.class);
        // A lone space gets the same empty-name refusal as no text at all.
        Member.type(name, R.id.input, " ");
        Member.tap(name, R.id.confirm_button);
        assertEquals("昵称为空，请输入昵称", Member.toast());
        // Twenty-one characters, one past the limit of twenty that the toast states.
        Member.type(name, R.id.input, "一二三四五六七八九十一二三四五六七八九十一");
        Member.tap(name, R.id.confirm_button);
        assertEquals("昵称不能超过20个字", Member.toast());
        Activity sign = open(ActivityModityPersonalSign.class);
        Member.type(sign, R.id.signInput, "");
        Member.tap(sign, R.id.finishButton);
        assertEquals("签名不能为空，请输入昵称", Member.toast());
        Activity password = open(ActivityModifyAccountPassword.class);
        // The password field is never typed into, so it is checked while still empty.
        Member.tap(password, R.id.confirm_button);
        assertEquals("密码为空，请输入密码", Member.toast());
        // Every one of the three screens must stay open after its refusal.
        assertFalse(name.isFinishing() || sign.isFinishing() || password.isFinishing());
    }

    @Test
    public void theSettingsUpdateCheckOffersANewerVersionThatCanBePutOff() throws Exception {
        // Only the version is raised to 2.0 and force is not set, so the update dialog must keep
        // its cancel button visible.
        server = AppHost.serve((catalog, host) -> catalog.getJSONObject("update").put("ver", "2.0"));
        Activity settings = open(ActivityAccountSetting.class);
        Member.tap(settings, R.id.logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.upgrade_dialog_cancel_btn).getVisibility());
    }

    @Test
    public void visitingShowsTheServersRefusalForAPrivateShelfAndAnUnknownMember() throws Exception {
        server = AppHost.serve();
        // Opened without extras, the home page asks for a member the server does not know.
        Activity page = open(ActivityPersonalHomePage.class);
        AppHost.settle(500);
        assertEquals("用户不存在", Member.toast());
        // Member 10002's shelf is not public on the server, so the refusal toast shows and the
        // list adapter stays at zero rows.
        ActivityPersonalBookList.start(page, 10002L);
        Activity shelf = Member.next(page).get();
        AppHost.settle(500);
        assertEquals("对方没有公开书架", Member.toast());
        assertEquals(0, ((ListView) shelf.findViewById(R.id.booklist)).getAdapter().getCount());
    }

    @Test
    public void theSystemMessagesSayTheLoadFailedWithoutTheServer() throws Exception {
        // The server is started and stopped at once, so the system message request has nothing to
        // reach.
        AppHost.serve().stop();
        Activity system = open(ActivitySystemMessageCenter.class);
        AppHost.settle(1500);
        assertEquals("加载失败", Member.toast());
        assertEquals(0, ((ListView) system.findViewById(R.id.refreshList)).getAdapter().getCount());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsRenewedByTheNonceAndHashExchange() throws Exception {
        server = AppHost.serve();
        login("13800000001", "reader123");
        // A fresh LocalServer on the same port keeps the app's address working but not the login
        // session, so the rename succeeding and its screen finishing show the token was renewed
        // before the request went through.
        int port = server.getPort();
        server.stop();
        server = LocalServer.start(port);
        Activity name = open(ActivityModifyAccountName.class);
        Member.type(name, R.id.input, "换了台服务器");
        Member.tap(name, R.id.confirm_button);
        assertEquals("恭喜您，修改成功！", Member.toast());
        assertTrue(name.isFinishing());
    }

    @Test
    public void aSignaturePastThirtyCharactersIsCutBackToItsFirstThirty() throws Exception {
        server = AppHost.serve();
        login("13800000001", "reader123");
        Activity sign = open(ActivityModityPersonalSign.class);
        // Thirty-five characters: three runs of ten plus five more, so the field keeps the first
        // thirty and the remaining count reads "0".
        String typed = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五";
        Member.type(sign, R.id.signInput, typed);
        assertEquals(typed.substring(0, 30), Member.text(sign, R.id.signInput));
        assertEquals("0", Member.text(sign, R.id.signCountText));
    }
}
