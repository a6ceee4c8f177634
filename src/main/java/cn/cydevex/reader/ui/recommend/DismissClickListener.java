/*
 * Click listener for a CustomAlertDialog button: the click only dismisses that dialog and leaves
 * the recommend activity open.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class DismissClickListener implements View.OnClickListener {
    final CustomAlertDialog dialog;
    final ActivityRecommend activity;


    DismissClickListener(ActivityRecommend activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
