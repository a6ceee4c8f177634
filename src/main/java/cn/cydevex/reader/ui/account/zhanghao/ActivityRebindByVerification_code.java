/*
 * Second step of rebinding: the user types the code sent by SMS. The phone number and an expected
 * value arrive in the "pn" and "vc" extras. verifyCode hashes the typed code followed by the phone
 * number with CommonUtils.hash and calls Account.sendFeedback only when the result equals the
 * expected value. A successful two-argument onResult then sets RESULT_OK and finishes. A countdown
 * labels the resend button with the remaining seconds. Resending calls Account.queryVersion again,
 * restarts the countdown at 60 and replaces the expected value when the reply arrives.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.Account;
import cn.cydevex.reader.model.account.HashCodeListener;
import cn.cydevex.reader.model.account.StringResultCallback;
import cn.cydevex.reader.model.account.SyncCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.util.CommonUtils;
import cn.cydevex.util.Logger;

public class ActivityRebindByVerification_code extends BaseActivity implements View.OnClickListener,
	HashCodeListener, StringResultCallback, SyncCallback{
	
	private View  backButton, submitButton;
	private TextView resendButton;
	private EditText codeInput;
	private String phone , expectedCode, inputCode;
	/**
	 * Public so that callers can fill the "pn" and "vc" extras that readExtras reads.
	 */
	public static  String  phoneKey  = "pn" , codeKey = "vc";
	private TextView hintView;
	/**
	 * The count is decremented before it is shown, so the first label is 重新发送(59).
	 */
	private  int countdown = 60;
	private long intervalMs = 1000;
	private String hashSalt = "he";
    private  int requestCode = 1;
    
	public void onCreate(Bundle bundle){
		Logger.log("enter");
		super.onCreate(bundle);
		setContentView(R.layout.rebind_verification_code);
		readExtras(getIntent());
		bindViews(); 
		showHint();
		bindListeners();
	}
	private void readExtras(Intent it){
		phone = it.getStringExtra(phoneKey); 
		expectedCode = it.getStringExtra(codeKey); 
	}
	private void bindViews(){
		backButton = findViewById(R.id.action_back);
		submitButton = findViewById(R.id.submit);
		codeInput = (EditText)findViewById(R.id.code);
		resendButton = (TextView)findViewById(R.id.resend);
		hintView = (TextView)findViewById(R.id.hint);
	}
	private void showHint(){
		String strHint = "我们给你的手机(" + phone + ")发送了一条短信，请将短信中的数字填上。";
		hintView.setText(strHint);
		startCountdown();
	}
	/**
	 * Worked from 60: the first call shows 重新发送(59) and posts one message delayed by intervalMs.
	 * When a call finds countdown at 1 or below, it enables the button, shows 重新发送 in white and
	 * posts nothing more.
	 */
	final void startCountdown(){
		if(countdown <= 1){
			resendButton.setEnabled(true);
			resendButton.setText("重新发送");
			resendButton.setTextColor(Color.WHITE);
			resendButton.setBackgroundResource(R.drawable.public_btn_big_general); 
		}
		else{
			--countdown;
			resendButton.setText("重新发送(" + countdown +")");
			countdownHandler.sendMessageDelayed(Message.obtain(), intervalMs);
		}
	}
	/**
	 * Field initialisers run when the instance is constructed, so this handler exists before
	 * onCreate reaches startCountdown.
	 */
	private  Handler countdownHandler = new RebindCountdownHandler(this);
	private void bindListeners(){
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		findViewById(R.id.main).setOnClickListener(this);
		resendButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view){
		switch (view.getId()){
		case R.id.main:
			DisplayUtil.hideKeyboard(this);
			break;
		case R.id.action_back:
			finish();
			break;
		case R.id.resend:
			resendCode();
			break;
		case R.id.submit:
			verifyCode();
			break;
		}
	}
	private void resendCode(){
		Account.getInstance().queryVersion(phone, (StringResultCallback) this);
		// Greys out and disables the button, then restarts the countdown from 60, so resending
		// stays blocked until the next countdown ends.
		resendButton.setTextColor(Color.parseColor("#666666"));
		resendButton.setBackgroundResource(R.drawable.btn_big_disable); 
		resendButton.setEnabled(false);
		countdown = 60;
		startCountdown();
		ProgressHud.show(this);
	}
	private void verifyCode(){
		inputCode = codeInput.getText().toString();
		if(isCodeNotEmpty(inputCode)){
			DisplayUtil.hideKeyboard(this);
			// The typed code followed by the phone number is hashed. A mismatch with expectedCode
			// is reported here without contacting the server.
			String digestCode = CommonUtils.hash(inputCode + phone);
			if(digestCode.equals(expectedCode)){
				DisplayUtil.hideKeyboard(this);
				ProgressHud.show(this);
				Account.getInstance().sendFeedback(phone, inputCode, this);
			}	
			else{
				ToastUtil.show(this, "验证码错误,请重新输入验证码!", 0);
			}
		}
	}
	/**
	 * Returns true only for non-empty input; empty input shows a toast and returns false.
	 */
	private boolean isCodeNotEmpty(String strCode){
		boolean exist = false;
		if(TextUtils.isEmpty(strCode)){
			ToastUtil.show(this, "验证码为空，请输入验证码", 0);
		}
		else{
			exist = true;
		}
		return exist;
	}
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		if (reqCode == requestCode && resCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	public void onBackPressed() {
		super.onBackPressed();
	}
	protected void onDestroy(){
		Logger.log("enter");
		super.onDestroy();
	}
	protected void onPause(){
		super.onPause();
        com.umeng.a.a_2.a(this);
	}
	protected void onResume(){
		super.onResume();
		com.umeng.a.a_2.b(this);
	}
	@Override
	public void onResult4(boolean success, String strInfo, String strVersion) {
		ProgressHud.hide(this);
		if(!success){
			ToastUtil.show(this, strInfo, 0);
		}
		else{
			expectedCode = strVersion;
		}
	}
	@Override
	public void onResult(boolean success, String strInfo) {
		ProgressHud.hide(this);
		if (!success) {
			ToastUtil.show(this, strInfo, 0);
		} else {
			Intent data = new Intent();
			// ActivityReBindByPhoneNumber launches this page with request code 1 and finishes
			// itself on RESULT_OK, so both pages close together.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	@Override
	public void onResult(boolean success, String strInfo, String strVersion) {
		ProgressHud.hide(this);
		if(!success){
			ToastUtil.show(this, strInfo, 0);
		}
		else{
			expectedCode = strVersion;
		}
	}
}
