package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

/**
 * OK button of the shelf's "file cannot be opened" dialog: deletes the files of the local book
 * whose id is missingBookId, removes it from the local shelf, and closes the dialog.
 */
class ButtonOKListener implements View.OnClickListener {
	final ActivityBookList activity;
	final CustomAlertDialog dialog;

	ButtonOKListener(ActivityBookList activity, CustomAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.localBookshelf.deleteBookFiles(activity.missingBookId);
		activity.localBookshelf.removeBook(activity.missingBookId);
		dialog.dismiss();
	}
}
