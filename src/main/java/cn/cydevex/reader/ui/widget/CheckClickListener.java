/*
 * Toggles a TextViewWithCheck on click, except that tapping a radio-able view that is already
 * checked never unchecks it.
 */
package cn.cydevex.reader.ui.widget;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
    final TextViewWithCheck checkView;

    CheckClickListener(TextViewWithCheck view) {
        checkView = view;
    }

    @Override
    public void onClick(View v) {
        if (!checkView.radioAble || !checkView.checked) {
            checkView.toggle();
        }
    }
}
