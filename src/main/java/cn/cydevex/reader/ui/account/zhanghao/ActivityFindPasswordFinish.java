/*
 * Runs the last password-recovery step. It takes the phone number and the raw verification code
 * from its extras and collects a new password. It then asks the Account singleton to reset the
 * password using all three. The reply arrives in onResult, which either toasts the error or
 * confirms the change and finishes with RESULT_OK, which makes the earlier recovery screens finish
 * as well.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.Account;
import cn.cydevex.reader.model.account.OperationCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.util.CommonUtils;
import cn.cydevex.util.Logger;

import com.umeng.analytics.MobclickAgent;

public class ActivityFindPasswordFinish extends BaseActivity implements View.OnClickListener, OperationCallback {
    private View backButton, submitButton;
    private EditText newPasswordInput;
    private String phone, code, password;
    /**
     * These keys match the ones the code-entry screen writes: "vc" carries the typed code and "pn"
     * the phone number.
     */
    public static String CODE_EXTRA = "vc";
    public static String PHONE_EXTRA = "pn";

    @Override
    public void onCreate(Bundle savedInstance) {
        Logger.log("enter");
        super.onCreate(savedInstance);

        // A missing extra comes back as null and is stored as it is.
        code = getIntent().getStringExtra(CODE_EXTRA);
        phone = getIntent().getStringExtra(PHONE_EXTRA);

        setContentView(R.layout.account_accountactivity_activity_find_password_finish);
        initViews();
        bindListeners();
    }

    public void initViews() {
        backButton = findViewById(R.id.backButton);
        submitButton = findViewById(R.id.submitButton);
        newPasswordInput = (EditText) findViewById(R.id.newPasswordInput);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        findViewById(R.id.rootView).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rootView:
                DisplayUtil.hideKeyboard(this);
                break;
            case R.id.backButton:
                finish();
                break;
            case R.id.submitButton:
                submitReset();                 //提交新密码，重置password
                break;
            default:
                break;
        }
    }

    private void submitReset() {
        password = newPasswordInput.getText().toString();
        // The password check comes first and returns early, so an empty password never reaches the
        // phone check; no length or content rule is applied here.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "新密码为空，请输入新密码", Toast.LENGTH_SHORT);
            return;
        }
        // The phone comes from the extras, not from input on this screen. A null phone counts as
        // empty, so the empty-phone toast appears and no request is sent.
        if (checkPhone(phone)) {
            DisplayUtil.hideKeyboard(this);
            ProgressHud.show(this);
            // The raw code is sent together with the phone and the new password, and the HUD stays
            // up until onResult.
            Account.getInstance().resetPassword(phone, code, password, this);
        }
    }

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
        // On failure the screen stays open with the typed password still in place, so the user can
        // submit again.
        if (!succeeded) {
            ToastUtil.show(this, errorMsg, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.show(this, "修改密码成功！", Toast.LENGTH_SHORT);
            this.setResult(RESULT_OK);
            finish();
        }

    }
}
