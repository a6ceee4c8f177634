/*
 * Middle step of registration: it shows which number the SMS went to, counts down before a resend
 * is allowed, and checks the typed code locally. The code plus phone number is hashed with
 * CommonUtils.hash and compared with the token from the previous screen. On a match it starts
 * ActivityRegisterFinish with the raw code and number, and passes that screen's RESULT_OK back up.
 * A resend asks Account again, and onResult replaces expectedToken so that only the newest code
 * matches.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import cn.cydevex.util.CommonUtils;
import cn.cydevex.util.Logger;
import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.Account;
import cn.cydevex.reader.model.account.TextResultCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;

public class ActivityRegisterVerification_code extends BaseActivity implements OnClickListener,
		TextResultCallback {
	private View backButton, confirmButton;
	private EditText codeEdit;
	private TextView resendButton;
	/**
	 * Seconds left before resend is enabled; reset to 60 on every resend.
	 */
	private int countdownSeconds = 60;
	/**
	 * onActivityResult handles this code by reading the code from the "ks" extra and verifying it
	 * right away.
	 */
	private final int smsRequestCode = 2;
	private int verifyRequestCode = 1;
	private TextView hintText;
	private String phoneNumber, enteredCode, expectedToken;
	private long tickDelay = 1000;
	private String unusedKeyHe = "he", smsCodeExtra = "ks";
	/**
	 * Receives the empty message that tickCountdown schedules every tickDelay milliseconds.
	 */
	private Handler countdownHandler = new VerificationHandler(this);
	public static String phoneNumberExtra = "pn", verifyCodeExtra = "vc";

	public void onCreate(Bundle savedInstanceState) {
		Logger.log("enter");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.account_account_register_verification_code);
		readIntentExtras(getIntent());
		initViews();
		// showHint also starts the first countdown, so opening the screen counts as having just
		// sent the SMS.
		showHint();
		bindListeners();
	}

	private void readIntentExtras(Intent it) {
		this.phoneNumber = it.getStringExtra(phoneNumberExtra);
		this.expectedToken = it.getStringExtra(verifyCodeExtra);
	}

	private void initViews() {
		backButton = findViewById(R.id.btnBack);
		confirmButton = findViewById(R.id.account_register_next);
		codeEdit = (EditText) findViewById(R.id.account_register_code_edit);
		resendButton = (TextView) findViewById(R.id.account_register_code_resend);
		hintText = (TextView) findViewById(R.id.account_register_verification_hint);
	}

	private void showHint() {
		String hint = "已向手机号 " + this.phoneNumber + " 发送了一条验证短信";
		hintText.setText(hint);
		tickCountdown();
	}

	/**
	 * Each call above 1 decrements, shows the number and schedules one more message. Starting from
	 * 60, the labels run 59 down to 1, and the next call, seeing 1, enables the resend button.
	 */
	final void tickCountdown() {
		if (countdownSeconds <= 1) {
			resendButton.setEnabled(true);
			resendButton.setText("重新发送");
			resendButton.setTextColor(Color.WHITE);
			resendButton.setBackgroundResource(R.drawable.account_common_green_btn_bg);
		} else {
			-- countdownSeconds;
			resendButton.setText("重新发送(" + countdownSeconds + ")");
			countdownHandler.sendMessageDelayed(Message.obtain(), tickDelay);
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		findViewById(R.id.z_btnSubmit).setOnClickListener(this);
		resendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.z_btnSubmit:
			DisplayUtil.hideKeyboard(this);
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.account_register_next:
			this.enteredCode = codeEdit.getText().toString();
			verifyCode();
			break;
		case R.id.account_register_code_resend:
			resendCode();
			break;
		}
	}

	/**
	 * The button is disabled here and enabled again only when tickCountdown reaches its final
	 * branch, so taps during a countdown can't start a second message chain.
	 */
	private void resendCode() {
		Account.getInstance().uploadAvatar(this.phoneNumber, this);
		resendButton.setTextColor(Color.parseColor("#666666"));
		resendButton.setBackgroundResource(R.drawable.common_orange_stroke_btn_bg);
		resendButton.setEnabled(false);
		countdownSeconds = 60;
		tickCountdown();
	}

	private void verifyCode() {
		if (checkCodeNotEmpty(this.enteredCode)) {
			// The hash input is the code followed by the number, e.g. "1234" and "13800000000"
			// give "123413800000000".
			String token = this.enteredCode + this.phoneNumber;
			DisplayUtil.hideKeyboard(this);
			if (CommonUtils.hash(token).equals(this.expectedToken)) {
				Intent it = new Intent(this,
						ActivityRegisterFinish.class);
				// Keys "vc" and "pn" equal ActivityRegisterFinish's extra keys, which is how that
				// screen reads these values.
				it.putExtra(verifyCodeExtra,
						this.enteredCode);
				it.putExtra(phoneNumberExtra,
						this.phoneNumber);
				startActivityForResult(it, verifyRequestCode);
			} else {
				ToastUtil.show(this, "验证码错误,请重新输入验证码!", Toast.LENGTH_SHORT);
			}

		}
	}

	private boolean checkCodeNotEmpty(String code) {
		if (TextUtils.isEmpty(code)) {
			ToastUtil.show(this, "验证码为空，请输入验证码", Toast.LENGTH_SHORT);
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == verifyRequestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		if (requestCode == smsRequestCode && resultCode == RESULT_OK) {
			// An auto-filled code goes through the same hash check as a typed one.
			this.enteredCode = data.getStringExtra(smsCodeExtra);
			codeEdit.setText(this.enteredCode);
			verifyCode();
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
	public void onResult(boolean success, String message, String token) {
		ProgressHud.hide(this);
		if (!success) {
			ToastUtil.show(this, message, Toast.LENGTH_SHORT);
		} else {
			// The old token is dropped, so a code from the earlier SMS no longer matches.
			this.expectedToken = token;
		}
	}
}
