/*
 * Runs the phone-and-password sign-in screen. doLogin validates both fields locally, shows a
 * progress HUD and asks the Account singleton to log in. onResult then either toasts the error or
 * finishes with RESULT_OK. The screen also launches registration and password recovery for a
 * result, and an OK from either one finishes it with RESULT_OK too, so a caller gets the same
 * success signal from every route. Analytics session calls are paired in onPause and onResume, and
 * tapping the root view hides the keyboard.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.Account;
import cn.cydevex.reader.model.account.LoadCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.util.CommonUtils;
import cn.cydevex.util.Logger;

import com.umeng.analytics.MobclickAgent;

public class ActivityAccountLogin extends BaseActivity implements View.OnClickListener, LoadCallback {
    private EditText phoneInput, passwordInput;
    private View backButton, loginButton;
    private String phone, password;


    /**
     * Static entry point. It logs the event and starts the screen with startActivity, so a caller
     * using this helper receives no result.
     */
    public static void start(Context context) {
        Logger.log("UserLogin");
        Intent intent = new Intent(context,ActivityAccountLogin.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        Logger.log("enter");
        super.onCreate(savedInstance);
        setContentView(R.layout.account_accountactivity_activity_login);
        // initViews must come before bindListeners, which attaches listeners to the views it
        // finds, forgotPasswordView included.
        initViews();
        bindListeners();
    }

    public void initViews() {
        backButton = findViewById(R.id.backButton);
        loginButton = findViewById(R.id.loginButton);
        phoneInput = (EditText) findViewById(R.id.phoneInput);
        passwordInput = (EditText) findViewById(R.id.passwordInput);
        forgotPasswordView = (TextView)findViewById(R.id.forgotPasswordText);
    }

    private void bindListeners() {

        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // The root view is registered so that taps outside the inputs reach onClick and hide the
        // keyboard.
        findViewById(R.id.rootView).setOnClickListener(this);
        findViewById(R.id.registerText).setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);

    }
    private TextView forgotPasswordView;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.loginButton:
                doLogin();
                break;
            case R.id.registerText:
                startRegister();
                break;
            case R.id.forgotPasswordText:
                startFindPassword();
                break;
            case R.id.rootView:
                DisplayUtil.hideKeyboard(this);
                break;
            default:
                break;
        }
    }

    private void startRegister() {
        Intent intent = new Intent(this,ActivityRegisterPhoneNumber.class);
        startActivityForResult(intent, REQUEST_CODE);
    }
    private void startFindPassword() {
        Intent intent =new Intent(this,ActivityFindPasswordByPhoneNumber.class);
        startActivityForResult(intent,REQUEST_CODE_FIND_PASS);
    }

    /**
     * Returns true only for a non-empty phone that CommonUtils.isValidPhone accepts. Each
     * rejection shows its own short toast, one for an empty phone and one for an invalid phone.
     */
    private boolean checkPhone(String phone) {
        boolean phoneIsLegal = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, "手机号为空，请输入手机号", Toast.LENGTH_SHORT);
        } else {
            if (CommonUtils.isValidPhone(phone)) {
                phoneIsLegal = true;
            } else {
                ToastUtil.show(this, "手机号不合法，请输入正确的手机号", Toast.LENGTH_SHORT);
            }
        }
        return phoneIsLegal;
    }

    private boolean checkPassword(String password) {
        boolean passwordIsLegal = false;

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "密码为空，请输入密码", Toast.LENGTH_SHORT);
        } else {
            passwordIsLegal = true;
        }

        return passwordIsLegal;
    }
    /**
     * Separate request codes let onActivityResult tell the registration flow (1) apart from
     * password recovery (2).
     */
    private static final int REQUEST_CODE = 1;
    private static final int REQUEST_CODE_FIND_PASS = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches end the same way; any result other than RESULT_OK, such as the user
        // backing out, leaves the login screen open.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
            finish();
        }
        if (requestCode == REQUEST_CODE_FIND_PASS && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
            finish();
        }
    }

    private void doLogin() {
        phone = phoneInput.getText().toString();
        password = passwordInput.getText().toString();
        // The && short-circuits, so an invalid phone stops here and the password check is skipped.
        // For example, an empty phone with an empty password shows only the phone toast.
        if (checkPhone(phone) && checkPassword(password)) {
            DisplayUtil.hideKeyboard(this);
            // The HUD stays up until onResult hides it, whatever the outcome.
            ProgressHud.show(this);
            Account.getInstance().loginByPhone(phone, password, this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Logger.log("enter");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent.onPause is paired with MobclickAgent.onResume below to mark when this
        // screen is visible for analytics.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    public void onResult(boolean succeeded, String errorMsg) {
        ProgressHud.hide(this);
        if (!succeeded) {                 //登录失败则提示错误，成功则返回
            ToastUtil.show(this, errorMsg, Toast.LENGTH_SHORT);
        } else {
            this.setResult(RESULT_OK);
            finish();
        }
    }
}
