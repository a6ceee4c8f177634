/*
 * Lets the user switch bookshelf and reading visibility with two toggle buttons. While binding
 * views it requests the current settings. The JSON reply sets both visibility fields from its
 * "privacy" object and checks each toggle whose value is 1. Each toggle tap sends its new state as
 * 1 or 0 through its own AccountManager call. On a failed save, onResult(boolean, String) flips
 * bookshelfToggle back and onSaveResult flips readingToggle back, so the button again shows its
 * earlier state.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.FailureCallback;
import cn.cydevex.reader.model.account.JsonResultCallback;
import cn.cydevex.reader.model.account.SaveCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.widget.ProgressHud;

import org.json.JSONObject;

public class ActivityPersonalHomePageSetting extends BaseActivity implements View.OnClickListener,
JsonResultCallback, SaveCallback, FailureCallback{
	public static void start(Context context){
		Intent it = new Intent(context, ActivityPersonalHomePageSetting.class);
		context.startActivity(it);
	}
	private ToggleButton bookshelfToggle, readingToggle;
	/**
	 * 1 means visible; applyPrivacy checks a toggle only when the value is exactly 1.
	 */
	private int bookshelfVisibility = 1; // 默认可见
	private int readingVisibility = 1; // 默认可见
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.activity_personal_homepage_setting);
		bindViews();
		bindListeners();
	}
	private void bindViews(){
		bookshelfToggle = (ToggleButton)findViewById(R.id.bookshelf_toggle);
		readingToggle= (ToggleButton)findViewById(R.id.reading_toggle);
		// 获取隐私设置 
		ProgressHud.show(this);
		// The overlay shown just before this call is hidden again in the three-argument onResult.
		AccountManager.getInstance().requestAdPlace(this);
		findViewById(R.id.action_back).setOnClickListener(this);
	}
	private void applyPrivacy(){
		bookshelfToggle.setChecked(bookshelfVisibility == 1);
		readingToggle.setChecked(readingVisibility == 1);
	}
	private void bindListeners(){
		bookshelfToggle.setOnClickListener(this);
		readingToggle.setOnClickListener(this);
	}
	public void onClick(View view){
		switch(view.getId()){
		case R.id.action_back:
			finish();
			break;
		case R.id.bookshelf_toggle:
			// A ToggleButton flips its checked state before the click listener runs, so isChecked
			// already holds the new value: checked sends 1, unchecked sends 0.
			int op  = bookshelfToggle.isChecked() ? 1 : 0;
			// The cast picks which callback interface this activity is passed as.
			AccountManager.getInstance().downloadImage(op, (FailureCallback) this);
			ProgressHud.show(this);
			break;
		case R.id.reading_toggle:
			int op2 = readingToggle.isChecked() ? 1 : 0;
			AccountManager.getInstance().fetchAppDetail(op2, (SaveCallback) this);
			ProgressHud.show(this);
			break;
		}
	}
	@Override
	public void onResult(boolean success, String strInfo) {
		ProgressHud.hide(this);
		if(success){
			ToastUtil.show(this, "修改成功", 0);
		}
		else{
			// Inverting restores the pre-tap state, because the tap had already flipped the
			// button.
			bookshelfToggle.setChecked(!bookshelfToggle.isChecked());
			ToastUtil.show(this, "修改失败", 0);
		}
	}
	@Override
	public void onSaveResult(boolean success, String strInfo) {
		ProgressHud.hide(this);
		if (success) {
			ToastUtil.show(this, "修改成功", 0);
		}
		else{
			readingToggle.setChecked(!readingToggle.isChecked());
			ToastUtil.show(this, "修改失败", 0);
		}
	}
	@Override
	public void onResult(boolean success, String strInfo, JSONObject json) {
		ProgressHud.hide(this);
		if(success){
			JSONObject jprivacy = json.optJSONObject("privacy");
			if(jprivacy != null){
				// A missing key yields 0, which leaves that toggle unchecked.
				bookshelfVisibility = jprivacy.optInt("v_bs");
				readingVisibility = jprivacy.optInt("v_br");
				applyPrivacy();
			}
			else{
				ToastUtil.show(this, "获取数据出错！", 0);
			}
		}
		else{
			ToastUtil.show(this, strInfo, 0);
		}
	}
}
