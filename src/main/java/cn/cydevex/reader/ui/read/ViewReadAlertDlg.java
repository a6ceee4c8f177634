/*
 * Alert-style overlay inflated from alert_dialog, with a title, a message and two buttons whose
 * labels callers set. Both buttons route to one onClick, which tells the AlertButtonListener
 * whether OK was pressed and passes this view, so one listener can serve several dialogs. The view
 * does not hide itself on click; that is left to the listener.
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cydevex.reader.R;

public class ViewReadAlertDlg extends ReadOverlay implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private Button negativeButton;
    private Button positiveButton;
    private AlertButtonListener listener;


    public ViewReadAlertDlg(Context context) {
        super(context);
        initView(context, null);
    }

    public ViewReadAlertDlg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.alert_dialog, this, true);

        // Field lookup must follow inflation, because findViewById searches the children just
        // inflated.
        getView();

        bindClickListeners();
    }

    private void getView() {
        titleView = (TextView) findViewById(R.id.conTew);
        contentView = (TextView) findViewById(R.id.disc);
        negativeButton = (Button) findViewById(R.id.cancel);
        positiveButton = (Button) findViewById(R.id.ok_btn);
    }

    private void bindClickListeners() {
        // These are the same ids as negativeButton and positiveButton, looked up again by id.
        final int[] clickViews = new int[]{R.id.cancel, R.id.ok_btn};
        for (int view : clickViews) {
            findViewById(view).setOnClickListener(this);
        }
    }

    public void setOnButtonClickListener(AlertButtonListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setPositiveBnText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeBnText(String text) {
        negativeButton.setText(text);
    }

    public void onClick(View view) {
        // Clicks before a listener is set are ignored; any id other than ok_btn, that is cancel,
        // counts as negative.
        if(null != listener) {
            boolean isPositive = view.getId() == R.id.ok_btn;
            listener.onAlertButtonClick(this, isPositive);
        }
    }
}
