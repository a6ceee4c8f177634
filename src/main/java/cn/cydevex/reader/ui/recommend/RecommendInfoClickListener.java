/*
 * Handles the confirm and cancel buttons of the recommendation-text dialog on the recommend info
 * screen. The keyboard is hidden first on every click.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;
import android.widget.Toast;

import cn.cydevex.reader.R;
import cn.cydevex.reader.ui.widget.ToastUtil;

class RecommendInfoClickListener implements View.OnClickListener {
    final ActivityRecommendInfo activity;


    RecommendInfoClickListener(ActivityRecommendInfo info) {
        activity = info;
    }

    @Override
    public void onClick(View view) {
        activity.hideKeyboard();
        switch (view.getId()) {
            case R.id.bn_confirm: {
                String text = activity.renameEditText.getText().toString()
                        .trim();
                // The text is trimmed, so input made only of spaces counts as empty. In that case
                // a "请输入推荐语" toast appears and the dialog stays open.
                if (text.length() == 0) {
                    ToastUtil.show(
                            activity,
                            "请输入推荐语", Toast.LENGTH_SHORT);
                } else {
                    // The book at activity.selectedIndex gets the new text. The field is then
                    // cleared so the next opening starts blank, and the recommend is saved.
                    activity.recommend.updateBook(
                            activity.recommend
                                    .getBook(activity.selectedIndex), text);
                    activity.renameEditText.getText().clear();
                    activity.renameDialog.dismiss();
                    activity.saveRecommend(true);
                }
                break;
            }
            case R.id.bn_cancel: {
                activity.renameEditText.getText().clear();
                activity.renameDialog.dismiss();
                break;
            }
        }
    }
}
