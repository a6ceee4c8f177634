/*
 * Click listener that only dismisses its alert dialog and keeps the create-recommend activity on
 * screen, unlike DismissFinishListener, which also finishes it.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class DismissListener implements View.OnClickListener {
    final CustomAlertDialog dialog;
    final ActivityCreateRecommend activity;

    DismissListener(ActivityCreateRecommend activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
