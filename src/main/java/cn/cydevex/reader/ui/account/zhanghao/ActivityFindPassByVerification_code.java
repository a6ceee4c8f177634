/*
 * Drives the second password-recovery step, where the user types the SMS code. The code is checked
 * locally against a hash received from the previous screen, and a match opens the new-password
 * screen. A 60-second countdown on the resend label is stepped by delayed messages posted to
 * countdownHandler. Resending requests a new code, restarts the countdown, and swaps in the new
 * hash once onResult4 reports success. An OK result from the new-password screen is passed back up
 * as RESULT_OK.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

public class ActivityFindPassByVerification_code extends BaseActivity implements View.OnClickListener, HashCodeListener {
    /**
     * expectedCode holds a hash, not the code itself; inputCode keeps the raw code the user typed,
     * which is sent on to the next screen.
     */
    private String phone, expectedCode, inputCode;
    private View backButton, submitButton;
    private EditText codeInput;
    private TextView resendView, hintText;
    /**
     * Seconds shown on the resend label; tickInterval is the delay in milliseconds before each
     * next-tick message.
     */
    private int secondsLeft = 60;
    private long tickInterval = 1000;
    private String tag = "he";
    private Handler countdownHandler = new FindPassCountdownHandler(this);
    /**
     * These extra keys are read here; the finish screen defines the same "vc" and "pn" keys, which
     * startSetNewPassword relies on.
     */
    public static String PHONE_EXTRA = "pn";
    public static String CODE_EXTRA = "vc";

    @Override
    public void onCreate(Bundle savedInstance) {
        Logger.log("enter");
        super.onCreate(savedInstance);
        setContentView(R.layout.account_accountactivity_activity_register_verification_code);
        // Extras are read before showSentHint, which puts the phone number into the hint text.
        readExtras(getIntent());
        initViews();
        showSentHint();
        bindListeners();
    }

    private void readExtras(Intent arguments) {
        phone = arguments.getStringExtra(PHONE_EXTRA);
        expectedCode = arguments.getStringExtra(CODE_EXTRA);
    }

    private void initViews() {
        backButton = findViewById(R.id.backButton);
        submitButton = findViewById(R.id.nextButton);
        codeInput = (EditText) findViewById(R.id.codeInput);
        resendView = (TextView) findViewById(R.id.resendView);
        hintText = (TextView) findViewById(R.id.hintText);
    }

    private void showSentHint() {
        String hint = "已向手机号 " + phone + " 发送了一条验证短信";

        hintText.setText(hint);
        updateCountdown();
    }

    final void updateCountdown() {
        // Each call either ends the countdown or decrements it and schedules one more message.
        // Starting at 60, the label shows 59 on the first call and 1 on the fifty-ninth. The next
        // call finds 1 and re-enables the resend button.
        if (secondsLeft <= 1) {                          //当倒计时完
            resendView.setEnabled(true);
            resendView.setText("重新发送");
            resendView.setTextColor(Color.WHITE);
            resendView.setBackgroundResource(R.drawable.btn_find_pass_resend);
        } else {
            secondsLeft -= 1;
            resendView.setText("重新发送(" + secondsLeft + ")");
            countdownHandler.sendMessageDelayed(Message.obtain(), tickInterval);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        findViewById(R.id.rootView).setOnClickListener(this);
        resendView.setOnClickListener(this);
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
                verifyCode();
                break;
            case R.id.resendView:
                resendCode();
                break;
            default:
                break;
        }
    }

    private void resendCode() {
        // The request is sent before the UI is reset; the new hash arrives later in onResult4.
        Account.getInstance().requestVerifyCode(phone, this);
        resendView.setTextColor(Color.parseColor("#666666"));
        resendView.setBackgroundResource(R.drawable.btn_find_pass_resend_disable);
        resendView.setEnabled(false);
        // Resetting to 60 and calling updateCountdown right away shows 59 and starts a new chain
        // of delayed messages.
        secondsLeft = 60;
        updateCountdown();
        ProgressHud.show(this);
    }

    private void verifyCode() {
        inputCode = codeInput.getText().toString();
        if (checkCodeNotEmpty(inputCode)) {
            DisplayUtil.hideKeyboard(this);
            // The hash input is the typed code followed by the phone number. For example, code
            // 1234 and phone 13800000000 give 123413800000000, and its hash must equal
            // expectedCode exactly.
            String codeInPhone = inputCode + phone;

            if (CommonUtils.hash(codeInPhone).equals(expectedCode)) {
                startSetNewPassword();
            } else {
                ToastUtil.show(this, "验证码错误,请重新输入验证码!", Toast.LENGTH_SHORT);
            }
        }
    }

    private void startSetNewPassword() {
        Intent intent = new Intent(this, ActivityFindPasswordFinish.class);
        intent.putExtra(CODE_EXTRA, inputCode);     //跳转到完成界面时需要的信息code和电话号
        intent.putExtra(PHONE_EXTRA, phone);
        // Uses request code 1, which onActivityResult below watches for.
        startActivityForResult(intent, REQUEST_CODE);
    }

    private boolean checkCodeNotEmpty(String code) {
        boolean isNotEmpty = false;
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "验证码为空，请输入验证码", Toast.LENGTH_SHORT);
        } else {
            isNotEmpty = true;
        }

        return isNotEmpty;
    }

    private int REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from the new-password screen ends this step; returning with any other result
        // keeps the user here to retry.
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

    //重新发送验证码的结果，成功时更新用于校验的哈希
    @Override
    public void onResult4(boolean succeeded, String errorMsg, String lashCode) {
        ProgressHud.hide(this);
        if (!succeeded) {
            ToastUtil.show(this, errorMsg, Toast.LENGTH_SHORT);
        } else {
            // Replacing the hash means a code from an earlier SMS no longer matches.
            expectedCode = lashCode;
        }
    }

}
