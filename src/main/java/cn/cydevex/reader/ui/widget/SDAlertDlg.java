/*
 * Alert built as a full-size FrameLayout that is added to the host Activity's content_root layout
 * rather than opened in a separate window. It starts hidden, and show() and hide() switch its
 * visibility. Every touch that reaches it is consumed, so views underneath cannot be touched while
 * it is visible. Either button hides it, detaches it from its parent, and then tells the
 * OnConfirmListener whether the confirm button was the one pressed.
 */
package cn.cydevex.reader.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;

public class SDAlertDlg extends FrameLayout implements View.OnClickListener {
	private TextView titleView;
	private TextView messageView;
	private OnConfirmListener callback;
	private boolean cancelable = true;
	
	public SDAlertDlg(Context context) {
		super(context);
	}

	public SDAlertDlg(String title, String message, Activity host, OnConfirmListener callback,
					  boolean cancelable) {
		super(host);
		
		// With attachToRoot set to true, the views of the alert_dlg layout become children of this
		// FrameLayout.
		LayoutInflater.from(host).inflate(R.layout.alert_dlg, this, true);
		titleView = (TextView)findViewById(R.id.title_label);
		messageView = (TextView)findViewById(R.id.messageLabel);
		findViewById(R.id.confirmBn).setOnClickListener(this);
		findViewById(R.id.cancelBn).setOnClickListener(this);
		this.cancelable = cancelable;
		
		messageView.setText(message);
		titleView.setText(title);
		// Added to the layout hidden; the caller or create() must call show() to display it.
		setVisibility(GONE);
		// Requires the host Activity's layout to contain a FrameLayout with the id content_root.
		SDAlertDlg.findContentLayout(host).addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.callback = callback;
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setMessage(String text) {
		messageView.setText(text);
	}
	
	public static SDAlertDlg create(String title, String message, Activity host,
									OnConfirmListener callback) {
		SDAlertDlg dlg = new SDAlertDlg(title, message, host, callback, true);
		// create returns a dialog that is already visible and cancelable.
		dlg.show();
		return dlg;
	}
	
	public void setPositiveBnText(String text) {
		TextView textView = (TextView)findViewById(R.id.confirmBn);
		textView.setText(text);
	}

    public void setNegativeBnText(String text) {
        TextView textView = (TextView)findViewById(R.id.cancelBn);
        textView.setText(text);
    }
	
	private static FrameLayout findContentLayout(Activity activity) {
		FrameLayout layout = (FrameLayout)activity.
				findViewById(R.id.content_root);
		return layout;
	}
	
	public void show() {
		setVisibility(VISIBLE);
	}
	
	public void hide() {
		setVisibility(GONE);
	}
	
	public void removeFromParent() {
		FrameLayout parent = (FrameLayout)getParent();
		parent.removeView(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch, so touches do not pass through to the views behind
		// the dialog.
		return true;
	}

	@Override
	public void onClick(View view) {
		// The dialog is removed before the callback runs, so a callback that shows another dialog
		// is not covered by this one.
		hide();
		removeFromParent();
		// A press on any view other than confirmBn, here cancelBn, reports false.
		callback.onConfirm(view.getId() == R.id.confirmBn);
	}
}
