/*
 * Cancel button of the report dialog: it dismisses the dialog and sends nothing, leaving
 * selectedBook as it was.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class ReportCancelListener implements View.OnClickListener {
	final RecommendListView owner;
	final CustomAlertDialog dialog;
	
	ReportCancelListener(RecommendListView v, CustomAlertDialog dialog) {
		this.owner = v;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
