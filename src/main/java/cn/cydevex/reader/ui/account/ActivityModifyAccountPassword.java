/*
 * Changes the account password. A non-empty input is sent to AccountManager.checkAccount with this
 * activity as the SubmitCallback. onResult hides the progress HUD, then either finishes with
 * RESULT_OK or shows the error text.
 */
package cn.cydevex.reader.ui.account;

import android.text.TextUtils;
import android.widget.Toast;

import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.SubmitCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;

/**
 * 修改密码
 */
public class ActivityModifyAccountPassword extends BaseAccountEditActivity implements SubmitCallback {

    @Override
    protected void onSubmit(String text) {
        if (!validatePassword(text)) {
            return;
        }
        DisplayUtil.hideKeyboard(this);
        ProgressHud.show(this);
        AccountManager.getInstance().checkAccount(text, this);
    }

    @Override
    protected void fillContent() {
    }

    @Override
    protected void setupTitle() {
        navigationBar.setTitle("修改密码");
    }

    private boolean validatePassword(String password) {
        boolean result = false;
        // Only emptiness is checked and the text is not trimmed, so a password made of spaces
        // passes.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "密码为空，请输入密码", Toast.LENGTH_SHORT);
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onResult(boolean success, String err) {
        ProgressHud.hide(this);
        if (success) {
            ToastUtil.show(this, "恭喜您，修改成功！", Toast.LENGTH_SHORT);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.show(this, err, Toast.LENGTH_SHORT);
        }

    }
}
