/*
 * Limits the signature input to 30 characters and keeps the label of remaining characters up to
 * date.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.text.Editable;
import android.text.TextWatcher;

class SignTextWatcher implements TextWatcher {
    private CharSequence myText;
    private int mStart,mEnd;
    final ActivityModityPersonalSign activity;
    SignTextWatcher(ActivityModityPersonalSign a) {
        activity = a;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        myText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Over 30 characters, the excess just before the cursor is cut. For example, 32 characters
     * with the cursor at 10 gives excess 2 and from 8: characters 8 and 9 are removed and the
     * cursor goes to 8. If the cursor is before the excess, the tail from 30 onward is cut
     * instead.
     */
    @Override
    public void afterTextChanged(Editable s) {//s输入字后的内容
        mStart = activity.signInput.getSelectionStart();
        mEnd = activity.signInput.getSelectionEnd();
        if (s.length() > 30) {
            int excess = s.length() - 30;
            int from = mStart >= excess ? mStart - excess : 30;
            // The watcher is detached while setText runs so that its own edit doesn't re-enter
            // afterTextChanged.
            activity.signInput.removeTextChangedListener(this);
            s.delete(from, from + excess);
            int tempSelection = from;
            activity.signInput.setText(s);
            activity.signInput.setSelection(tempSelection);
            activity.signInput.addTextChangedListener(this);
            activity.countText.setText("0");
        } else
            activity.countText.setText(30 - s.length() + "");
    }
}
