/*
 * Caps the recommend intro in contentEdit at 50 characters and keeps its "n/50" counter current
 * after each edit.
 */
package cn.cydevex.reader.ui.recommend;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import cn.cydevex.reader.ui.widget.ToastUtil;

class IntroLengthWatcher implements TextWatcher {
    final ActivityCreateRecommend activity;


    IntroLengthWatcher(ActivityCreateRecommend activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 50) {
            // activity.recommendId holds the time of the last warning toast, so a run of overlong
            // edits shows the toast at most once every 5000 ms.
            if ((System.currentTimeMillis() - activity.recommendId) > 5000) {
                ToastUtil.show(activity,
                        "书单介绍已超过字数限制", Toast.LENGTH_LONG);
                activity.recommendId = System.currentTimeMillis();
            }
            // Overlong text is cut by dropping its final character, and the cursor moves to the
            // end. A 51-character text becomes 50 characters, and the counter then reads "50/50".
            activity.contentEdit.setText(s.subSequence(0, s.length() - 1));
            activity.contentEdit.setSelection(activity.contentEdit.getText()
                    .length());
        }
        String counterText = activity.contentEdit.getText().length() + "/50";
        activity.contentCounter.setText(counterText);
    }
}
