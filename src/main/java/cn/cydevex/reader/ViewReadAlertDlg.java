/*
 * A custom view that inflates a two-button alert layout into itself, offers setters for its title,
 * message and button labels, and passes either button's click to one registered listener. Both
 * constructors run init, so the child views are found before any setter can be called.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ViewReadAlertDlg extends BaseDialogView implements View.OnClickListener {

	public ViewReadAlertDlg(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public ViewReadAlertDlg(Context context) {
		super(context);

		init(context, null);
	}

	private void getView() {
		titleView = (TextView) findViewById(R.id.view_read_alert_dlg_title);
		contentView = (TextView) findViewById(R.id.view_read_alert_dlg_content);
		negativeButton = (Button) findViewById(R.id.view_read_alert_dlg_bt_negative);
		positiveButton = (Button) findViewById(R.id.view_read_alert_dlg_bt_positive);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the layout to this view, so getView and initClickListeners must
		// run after it or their lookups would find nothing.
		factory.inflate(R.layout.view_read_alert_dlg, this, true);

		getView();
		initClickListeners();
	}

	private void initClickListeners() {
		findViewById(R.id.view_read_alert_dlg_bt_negative)
				.setOnClickListener(this);
		findViewById(R.id.view_read_alert_dlg_bt_positive)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while no listener is set; any view other than the positive button
		// reports false.
		if (null != listener) {
			// true when the positive button was clicked
			listener.onButtonClick(this, v.getId() == R.id.view_read_alert_dlg_bt_positive);
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setNegativeBnText(String text) {
		negativeButton.setText(text);
	}

	public void setPositiveBnText(String text) {
		positiveButton.setText(text);
	}

	/**
	 * Only one listener is kept: a later call replaces it, and null stops click reporting.
	 */
	public void setOnButtonClickListener(OnDlgButtonClickListener listener) {
		this.listener = listener;
	}

	private TextView titleView;
	private TextView contentView;
	private Button negativeButton;
	private Button positiveButton;
	private OnDlgButtonClickListener listener;
}
