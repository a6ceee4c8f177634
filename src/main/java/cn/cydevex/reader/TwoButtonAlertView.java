/*
 * Dialog content with a title, a message and two buttons. The constructor stores the texts, then
 * initLayout inflates the layout, fills the views through getViews and binds this as both buttons'
 * click listener. onClick passes this view to the left or right callback according to the button
 * id. Neither callback is null-checked, so set both before the alert can be clicked.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TwoButtonAlertView extends FrameLayout implements View.OnClickListener {
    private String title;
    AlertLeftClickListener leftListener;
    AlertRightClickListener rightListener;
    private LinearLayout contentLayout;
    private TextView messageView, titleView;
    private TextView leftButton, rightButton;
    private String message, leftText, rightText;


    public TwoButtonAlertView(Context context, String _title, String _message, String _leftText, String _rightText) {
        super(context);
        this.title = _title;
        this.message = _message;
        this.leftText = _leftText;
        this.rightText = _rightText;
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.two_btn_alert, this, true);
        getViews();

        bindClickListeners();
    }

    /**
     * Reads the title, message and button texts stored by the constructor, so it only works after
     * inflation.
     */
    public void getViews() {
        contentLayout = (LinearLayout) findViewById(R.id.alert_ll);
        messageView = (TextView) findViewById(R.id.alert_msg);
        titleView = (TextView) findViewById(R.id.alert_title);
        titleView.setText(title);
        messageView.setText(message);
        leftButton = (TextView) findViewById(R.id.alert_left_btn);
        leftButton.setText(leftText);
        rightButton = (TextView) findViewById(R.id.alert_right_btn);
        rightButton.setText(rightText);
    }

    private void bindClickListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Returns the alert_ll container, letting callers work on the content block directly.
     */
    public View getShowLL() {
        return contentLayout;
    }

    public void setOnLeftClickListener(AlertLeftClickListener lc) {
        leftListener = lc;
    }

    public void setOnRightClickListener(AlertRightClickListener lc) {
        rightListener = lc;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_left_btn:
                // The alert itself is handed to the callback, not the clicked button.
                leftListener.onAlertLeftClick(this);
                break;
            case R.id.alert_right_btn:
                rightListener.onAlertRightClick(this);
                break;
            default:
                break;
        }
    }
}
