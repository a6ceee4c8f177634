/*
 * First registration step: it checks that the entered phone number is valid and 11 characters
 * long, shows a progress HUD and calls Account's uploadAvatar with the number. When onResult
 * reports success, it starts the verification-code screen with the number and the returned token.
 * When that screen comes back with RESULT_OK, this activity also finishes with RESULT_OK, so a
 * completed registration closes the whole chain.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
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

public class ActivityRegisterPhoneNumber extends BaseActivity implements OnClickListener, TextResultCallback
{
	private View backButton, nextButton;
	private EditText phoneEdit;
    private String phoneNumber;
    /**
     * Used to start the verification screen; onActivityResult compares with the literal 1, so the
     * two must agree.
     */
    private final int requestCode = 1;
	public void onCreate(Bundle savedInstanceState)
	{
        Logger.log("enter");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_account_register_phone_number);
        initViews();
        bindListeners();
	}
	public void initViews()
	{
		backButton = findViewById(R.id.btnBack);
		nextButton = findViewById(R.id.account_register_next);
		phoneEdit = (EditText)findViewById(R.id.z_phone_number_edit);
	}
	private void bindListeners()
	{
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		findViewById(R.id.z_btnSubmit).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
            case R.id.z_btnSubmit:
			DisplayUtil.hideKeyboard(this);
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.account_register_next:
			submitPhone();
			break;
		}
	}
	private void submitPhone()
	{
		phoneNumber = phoneEdit.getText().toString();
		if (checkPhone(phoneNumber))
		{
            DisplayUtil.hideKeyboard(this);
			//启动发送短信
			ProgressHud.show(this);
			// This activity is the callback; onResult hides the HUD in both outcomes.
			Account.getInstance().uploadAvatar(phoneNumber, this);
		}
	}
	/**
	 * Three cases. Empty input gives the "empty" toast. A number rejected by
	 * CommonUtils.isValidPhone, or any length other than 11, gives the "invalid" toast. For
	 * example, a 10-digit number fails even if isValidPhone accepts it.
	 */
	private boolean checkPhone(String phoneNumber)
	{
		if (TextUtils.isEmpty(phoneNumber))
		{
			ToastUtil.show(this, "手机号为空，请输入手机号", Toast.LENGTH_SHORT);
		}
		else if (!CommonUtils.isValidPhone(phoneNumber) || !isValidLength(phoneNumber))
		{
			ToastUtil.show(this, "手机号不合法，请输入正确的手机号", Toast.LENGTH_SHORT);
		}
		else
		{
			return true;
		}
		return false;
	}
	private boolean isValidLength(String phoneNumber)
	{
		return phoneNumber.length() == 11;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	@Override
	protected void onDestroy()
	{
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
		if (!success)
		{
			ToastUtil.show(this, message, Toast.LENGTH_SHORT);
		}
		else
		{
			Intent intent = new Intent(ActivityRegisterPhoneNumber.this, ActivityRegisterVerification_code.class);
			intent.putExtra(ActivityRegisterVerification_code.phoneNumberExtra, this.phoneNumber);
			// The token goes under the key the verification screen reads as its expected hash of
			// code plus phone number.
			intent.putExtra(ActivityRegisterVerification_code.verifyCodeExtra, token);
			startActivityForResult(intent, requestCode);
		}
	}
}
