package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.cydevex.reader.R;
import cn.cydevex.ui.DisplayUtil;

/**
 * 评论输入栏: an input box and a send button with the id R.id.btn_send. showInput and hideInput
 * mark when the user is typing, for screens that end input on a tap outside the bar.
 */
public class EditToolBar extends LinearLayout {

    private EditText editText;
    private Button sendButton;
    private boolean inputShowing;

    public EditToolBar(Context context) {
        super(context);
        init(context);
    }

    public EditToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtil.dpToPx(context, 8.0F);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.parseColor("#f5f5f5"));

        editText = new EditText(context);
        editText.setHint("说点什么吧...");
        editText.setMaxLines(4);
        LayoutParams editParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F);
        addView(editText, editParams);

        sendButton = new Button(context);
        sendButton.setId(R.id.btn_send);
        sendButton.setText("发送");
        LayoutParams sendParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        sendParams.leftMargin = padding;
        addView(sendButton, sendParams);
    }

    /**
     * Clicks on the send button go to the listener; it tells the button by R.id.btn_send.
     */
    public void setListener(View.OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The text as typed, not trimmed; "" when empty.
     */
    public String getEditTextStr() {
        return editText.getText().toString();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Moves the focus to the input box, with the cursor after the text.
     */
    public void getFocus() {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    /**
     * Marks the bar as taking input, for a screen that closes it on a tap elsewhere.
     */
    public void showInput() {
        inputShowing = true;
    }

    /**
     * Ends input: the box loses the focus, the bar stays.
     */
    public void hideInput() {
        inputShowing = false;
        editText.clearFocus();
    }

    public boolean isInputShowing() {
        return inputShowing;
    }
}
