/*
 * Edits the user's signature. The field is prefilled from AccountManager, a SignTextWatcher is
 * attached to it, and a counter shows how many of 30 characters remain. Submitting a non-blank,
 * changed value shows a HUD and sends it through AccountManager's searchBooks call. onResult then
 * reports success with RESULT_OK or shows the error.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.DeleteCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;

public class ActivityModityPersonalSign extends BaseActivity implements View.OnClickListener, DeleteCallback {
    EditText signInput;
    TextView countText;
    private TextWatcher watcher = new SignTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        this.setContentView(R.layout.account_accountactivity_activity_modify_personal_sign);
        initViews();
        bindListneners();
    }

    private void initViews() {
        signInput = (EditText)findViewById(R.id.signInput);
        countText = (TextView)findViewById(R.id.signCountText);
    }

    private void bindListneners() {
        findViewById(R.id.finishButton).setOnClickListener(this);
        findViewById(R.id.backButton).setOnClickListener(this);
        // The watcher is attached before the setText call below, so the prefilled text also passes
        // through it.
        signInput.addTextChangedListener(watcher);

        AccountManager accountManager = AccountManager.getInstance();
        signInput.setText(accountManager.getSignature());
        signInput.setSelection(signInput.length());      //把光标移动到最后
        // Remaining count is 30 minus the current length; for example, a 12-character signature
        // shows 18.
        countText.setText(""+(30-signInput.length()));
    }


    protected void submitSign(String sign) {
        if (checkNotEmpty(sign)) {
            DisplayUtil.hideKeyboard(this);
            // An unchanged signature closes the screen without a request and without setting
            // RESULT_OK.
            if (sign.equals(AccountManager.getInstance().getSignature())) {
                finish();
                return;
            }
            ProgressHud.show(this);
            AccountManager.getInstance().searchBooks(sign, this);
        }
    }

    private boolean checkNotEmpty(String sign) {
        boolean isNotEmpty = false;
        // Input made only of blanks, such as three spaces, is rejected, but a non-blank value is
        // submitted untrimmed.
        if (TextUtils.isEmpty(sign.trim())) { // trim()去掉首尾的TAB or 空格
            ToastUtil.show(this, "签名不能为空，请输入昵称", Toast.LENGTH_SHORT);
        } else {
            isNotEmpty = true;
        }

        return isNotEmpty;
    }


    @Override
    public void onClick(View view) {
        // These are two separate ifs, but since the ids differ, a click triggers at most one
        // action.
        if (view.getId() == R.id.finishButton) {
            submitSign(signInput.getText().toString());
        }
        if(view.getId()==R.id.backButton){
            finish();
        }

    }

    @Override
    public void onResult(boolean succeeded, String errorMsg) {
        // The HUD shown in submitSign is hidden before either outcome is reported.
        ProgressHud.hide(this);
        if (succeeded) {
            ToastUtil.show(this, "恭喜您，修改成功！", Toast.LENGTH_SHORT);
            this.setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.show(this, errorMsg, Toast.LENGTH_SHORT);
        }
    }
}
