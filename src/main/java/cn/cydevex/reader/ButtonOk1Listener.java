package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;

/**
 * Download button of the shelf's "download all" dialogs: closes the dialog and starts downloading
 * the chapters of every shelf book.
 */
class ButtonOk1Listener implements View.OnClickListener {
	final ActivityBookList activity;
	final CustomAlertDialog dialog;

	ButtonOk1Listener(ActivityBookList activity, CustomAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Reader.getInstance().getLayoutInfo().load();
	}
}
