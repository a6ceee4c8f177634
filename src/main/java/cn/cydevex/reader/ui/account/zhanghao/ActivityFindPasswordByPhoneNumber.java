/*
 * Runs the first password-recovery step. The phone number is checked locally, a verification code
 * is requested through the Account singleton, and onResult4 receives the code's hash. On success
 * it opens the code-entry screen for a result, passing the phone and the hash. An OK coming back
 * from that chain is returned to this screen's caller.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.Account;
import cn.cydevex.reader.model.account.HashCodeListener;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.util.CommonUtils;
import cn.cydevex.util.Logger;

import com.umeng.analytics.MobclickAgent;

public class ActivityFindPasswordByPhoneNumber extends BaseActivity implements View.OnClickListener, HashCodeListener {
    private View backButton, nextButton;
    private EditText phoneInput;
    private String phone;
    /**
     * Request code for the code-entry screen; onActivityResult reacts only to this value combined
     * with RESULT_OK.
     */
    private final int REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstance) {
        Logger.log("enter");
        super.onCreate(savedInstance);
        setContentView(R.layout.account_accountactivity_activity_find_password_by_phonenumber);
        initViews();
        bindListeners();
    }

    public void initViews() {
        backButton = findViewById(R.id.backButton);
        nextButton = findViewById(R.id.nextButton);
        phoneInput = (EditText) findViewById(R.id.phoneInput);
    }

    private void bindListeners() {

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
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
            case R.id.nextButton:
                submitPhone();
                break;
            default:
                break;
        }
    }

    private void submitPhone() {
        // The phone is kept in a field because onResult4 needs it later to build the next screen's
        // extras.
        phone = phoneInput.getText().toString();
        // Only a non-empty phone accepted by CommonUtils.isValidPhone triggers the request;
        // otherwise a toast says which check failed.
        if (checkPhone(phone)) {
            DisplayUtil.hideKeyboard(this);
            // The HUD stays up until onResult4 hides it.
            ProgressHud.show(this);
            Account.getInstance().requestVerifyCode(phone, this);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK from the later steps finishes this screen with RESULT_OK as well, closing the
        // recovery screens one after another.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
            finish();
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
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    public void onResult4(boolean succeeded, String errorMsg, String hashCode) {
        // On failure the error text is shown and the user stays on this screen to correct the
        // number.
        ProgressHud.hide(this);
        if (!succeeded) {
            ToastUtil.show(this, errorMsg, Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(this, ActivityFindPassByVerification_code.class);
            // The key names come from ActivityRegisterVerification_code's constants, and the hash
            // rather than the code itself is passed on.
            intent.putExtra(ActivityRegisterVerification_code.phoneNumberExtra, phone);
            intent.putExtra(ActivityRegisterVerification_code.verifyCodeExtra, hashCode);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
