/*
 * Dialog button handler that deletes the recommend list identified by activity.selectedId from the
 * own-recommend repository, then closes the dialog.
 */
package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class MyRecommendShareListener implements View.OnClickListener {
    final ActivityMyRecommendlist activity;
    final CustomAlertDialog dialog;

    MyRecommendShareListener(ActivityMyRecommendlist activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.recommendList.getMyRepository().removeMyRecommend(activity.selectedId);
        dialog.dismiss();
    }

}
