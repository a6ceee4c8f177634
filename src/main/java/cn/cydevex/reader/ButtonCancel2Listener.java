package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

/**
 * Cancel button of the shelf's "download all" confirmation off Wi-Fi: closes the dialog and changes nothing.
 */
class ButtonCancel2Listener implements View.OnClickListener {
	final ActivityBookList activity;
	final CustomAlertDialog dialog;

	ButtonCancel2Listener(ActivityBookList activity, CustomAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
