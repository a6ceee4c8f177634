/*
 * Confirm button of the report dialog: starts the report through the owner's reportBook, then
 * dismisses; the HUD stays until ReportCallback hides it.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class ReportConfirmListener implements View.OnClickListener {
	final RecommendListView owner;
	final CustomAlertDialog dialog;
	
	ReportConfirmListener(RecommendListView v, CustomAlertDialog d) {
		this.owner = v;
		this.dialog = d;
	}
	
	@Override
	public void onClick(View v) {
		owner.reportBook();
		this.dialog.dismiss();
	}
}
