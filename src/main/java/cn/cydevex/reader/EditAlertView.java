/*
 * Dialog content with a title, a text input and two buttons. The constructor stores the texts
 * first, because getViews writes them into the inflated views and binds this as both buttons'
 * click listener. onClick routes by view id to the left or right callback and passes this view, so
 * the callback can read inputView. Set both callbacks before the buttons can be pressed, since
 * onClick calls them without a null check.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class EditAlertView extends FrameLayout implements View.OnClickListener {
    /**
     * Public, so a callback that receives this view can read the entered text from it.
     */
    public EditText inputView;
    private String title;
    private String hint;
    private String leftText, rightText;
    EditLeftClickListener leftListener;
    EditRightClickListener rightListener;
    private TextView leftButton, rightButton;
    private TextView titleView;

    public EditAlertView(Context context, String _title, String _hint, String _leftText, String _rightText) {
        super(context);
        title = _title;
        hint = _hint;
        leftText = _leftText;
        rightText = _rightText;

        inflateLayout(context);
        getViews();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.edit_alert, this, true);
    }

    /**
     * Must run after inflateLayout, because it looks up the inflated children and applies the
     * stored texts to them.
     */
    public void getViews() {
        leftButton = (TextView) findViewById(R.id.alert_left_btn);
        rightButton = (TextView) findViewById(R.id.alert_right_btn);
        inputView = (EditText) findViewById(R.id.alert_edit);
        titleView = (TextView) findViewById(R.id.alert_title);
        titleView.setText(title);
        inputView.setHint(hint);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        bindClickListeners();
    }


    private void bindClickListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setOnLeftClickListener(EditLeftClickListener lc) {
        leftListener = lc;
    }

    public void setOnRightClickListener(EditRightClickListener lc) {
        rightListener = lc;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_left_btn:
                // The alert itself is passed rather than the button, which gives the handler
                // access to inputView.
                leftListener.onEditLeftClick(this);
                break;
            case R.id.alert_right_btn:
                rightListener.onEditRightClick(this);
                break;
            default:
                break;
        }
    }
}
