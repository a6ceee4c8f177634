/*
 * First step of rebinding the account to a phone number. Submit checks that the typed number is
 * non-empty, accepted by CommonUtils.isValidPhone and exactly 11 characters long. It then hides
 * the keyboard and calls Account.queryVersion with that number. On success, onResult opens
 * ActivityRebindByVerification_code for a result, passing the number and the returned string. When
 * that page answers RESULT_OK, this page sets RESULT_OK too and finishes, so the outcome reaches
 * whoever opened it.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.Account;
import cn.cydevex.reader.model.account.StringResultCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;
import cn.cydevex.util.CommonUtils;
import cn.cydevex.util.Logger;

public class ActivityReBindByPhoneNumber extends BaseActivity implements View.OnClickListener, 
	StringResultCallback{
	
	private View backButton, submitButton;
	private EditText phoneInput;
    
    /**
     * Tags the verification page's launch, so onActivityResult reacts only to that page's answer.
     */
    private  final int requestCode = 1;
    private String phoneNumber;
    
	public void onCreate(Bundle bundle){
		Logger.log("enter");
		super.onCreate(bundle);
		setContentView(R.layout.activity_rebind_by_phone_number);
		bindViews();
		bindListeners();
	}
	public void bindViews(){
		backButton = findViewById(R.id.action_back);
		submitButton = findViewById(R.id.submit);
		phoneInput = (EditText)findViewById(R.id.phone);
	}
	private void bindListeners(){
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		findViewById(R.id.main).setOnClickListener(this);
	}
	public void onClick(View view){
		switch (view.getId()){
		case R.id.main:
			DisplayUtil.hideKeyboard(this);
			break;
		case R.id.action_back:
			finish();
			break;
		case R.id.submit:
			submitPhone();
			break;
		}
	}
	private void submitPhone(){
		// The number is stored in a field because onResult needs it later to build the next
		// intent.
		phoneNumber = phoneInput.getText().toString();
		if(validatePhone(phoneNumber)){
			DisplayUtil.hideKeyboard(this);
			ProgressHud.show(this);
			Account.getInstance().queryVersion(phoneNumber, this);
		}	
	}
	/**
	 * 检查手机号的合法性
	 */
	private boolean validatePhone(String strPhone){
		boolean valid = false;
		
		if(TextUtils.isEmpty(strPhone)){
			ToastUtil.show(this, "手机号为空，请输入手机号", 0);
		}
		else if(!CommonUtils.isValidPhone(strPhone) || !isValidLength(strPhone)){
			ToastUtil.show(this, "手机号不合法，请输入正确的手机号", 0);
		}
		else{
			valid = true;
		}
		return valid;
	}
	private boolean isValidLength(String strPhone){
		return strPhone.length() == 11;
	}
	
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		// Any other outcome, such as the user backing out of the verification page, leaves this
		// page open so the user can try again.
		if (reqCode == requestCode && resCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	public void onBackPressed(){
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
	public void onResult(boolean success, String strInfo, String strVersion) {
		ProgressHud.hide(this);
		if(!success){
			ToastUtil.show(this, strInfo, 0);
		}
		else{
			// Passes on the typed number together with the string from the reply.
			Intent it  = new Intent(this,  ActivityRebindByVerification_code.class);
			it.putExtra(ActivityRegisterVerification_code.phoneNumberExtra, phoneNumber);
			it.putExtra(ActivityRegisterVerification_code.verifyCodeExtra, strVersion);
			startActivityForResult(it, requestCode );
		}
	}
}
