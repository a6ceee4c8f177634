/*
 * Toggles a check view on click, except that in radio mode a checked view stays checked.
 */
package cn.cydevex.ui.widget;

import android.view.View;

/**
 * 点击处理
 *
 */
class ToggleClickListener implements View.OnClickListener {

    /**
     * 选择框
     */
    final ImageViewWithCheck checkView;

    ToggleClickListener(ImageViewWithCheck view) {
        checkView = view;
    }

    @Override
    public void onClick(View v) {
        // 单选模式下已选中时，点击不取消选择
        if (!checkView.radioMode || !checkView.checked) checkView.toggle();
    }
}
