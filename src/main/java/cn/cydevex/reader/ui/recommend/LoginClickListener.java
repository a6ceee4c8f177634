/*
 * Click listener for a login prompt dialog. It opens ActivityAccountLogin for a result with
 * request code 1, so the recommend activity learns the outcome in its result callback, and then
 * dismisses the dialog.
 */
package cn.cydevex.reader.ui.recommend;

import android.content.Intent;
import android.view.View;

import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class LoginClickListener implements View.OnClickListener {
    final CustomAlertDialog dialog;
    final ActivityRecommend activity;


    LoginClickListener(ActivityRecommend activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, ActivityAccountLogin.class);
        activity.startActivityForResult(intent, 1);
        dialog.dismiss();
    }
}
