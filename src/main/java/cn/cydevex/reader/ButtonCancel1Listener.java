package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

/**
 * Cancel button of the shelf's first "download all" notice: closes the dialog and changes nothing.
 */
class ButtonCancel1Listener implements View.OnClickListener {
	final ActivityBookList activity;
	final CustomAlertDialog dialog;

	ButtonCancel1Listener(ActivityBookList activity, CustomAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
