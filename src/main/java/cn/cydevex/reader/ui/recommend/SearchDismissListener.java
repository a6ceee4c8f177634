/*
 * Click listener on the search dialog: a click on the text_cancel view dismisses activity.dialog,
 * and clicks from any other view are ignored.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;

import cn.cydevex.reader.R;

class SearchDismissListener implements View.OnClickListener {
    final ActivitySelectBookFromSearch activity;


    SearchDismissListener(ActivitySelectBookFromSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel: {
                activity.dialog.dismiss();
                break;
            }
        }
    }
}
