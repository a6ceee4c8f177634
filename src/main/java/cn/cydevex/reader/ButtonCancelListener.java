package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

/**
 * Cancel button of the shelf's dialogs: closes the dialog and changes nothing.
 */
class ButtonCancelListener implements View.OnClickListener {
	final ActivityBookList activity;
	final CustomAlertDialog dialog;

	ButtonCancelListener(ActivityBookList activity, CustomAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
