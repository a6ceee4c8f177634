/*
 * Decline handler for the upgrade dialog. It only closes the dialog and never starts a download.
 */
package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

final class LaterClickListener implements View.OnClickListener {
	final CustomAlertDialog dialog;
	
	LaterClickListener(CustomAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
