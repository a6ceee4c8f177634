/*
 * Edits the account nickname. The input is prefilled with the current nickname and checked on
 * submit. It is then sent to AccountManager.checkPhone with this activity as the RefreshCallback.
 * onResult finishes the screen on success or shows the error.
 */
package cn.cydevex.reader.ui.account;

import android.text.TextUtils;
import android.widget.Toast;

import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.reader.model.account.RefreshCallback;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHud;

/**
 * 修改昵称
 */
public class ActivityModifyAccountName extends BaseAccountEditActivity implements RefreshCallback {

    @Override
    protected void onSubmit(String text) {
        if (!validateName(text)) {
            return;
        }
        DisplayUtil.hideKeyboard(this);
        // The untrimmed text is compared here, so an unchanged nickname closes the screen without
        // a request and without setting a result code.
        if (text.equals(AccountManager.getInstance().getNickname())) {
            finish();
            return;
        }
        ProgressHud.show(this);
        AccountManager.getInstance().checkPhone(text, this);
    }

    @Override
    protected void fillContent() {
        inputView.setText(AccountManager.getInstance().getNickname());
        // Puts the cursor after the prefilled nickname.
        inputView.setSelection(AccountManager.getInstance().getNickname().length());
    }

    @Override
    protected void setupTitle() {
        navigationBar.setTitle("修改昵称");
    }

    private boolean validateName(String name) {
        boolean result = false;
        // Both checks use the trimmed name: blank fails, and more than 20 chars fails. E.g. "  abc
        // " passes with length 3, though the untrimmed text is what gets submitted.
        String trimName=name.trim();
        if (TextUtils.isEmpty(trimName)) {
            ToastUtil.show(this, "昵称为空，请输入昵称", Toast.LENGTH_SHORT);
        }else if(trimName.length()>20){
            ToastUtil.show(this, "昵称不能超过20个字", Toast.LENGTH_SHORT);
        }else{
            result = true;
        }
        return result;
    }

    @Override
    public void onResult(boolean success, String err) {
        // Hides the HUD shown in onSubmit on both outcomes; only success sets RESULT_OK and
        // finishes.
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
