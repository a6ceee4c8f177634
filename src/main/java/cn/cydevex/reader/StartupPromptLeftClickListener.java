/*
 * Left button of a startup prompt dialog: a tap only closes the dialog and leaves everything else
 * as it was.
 */
package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class StartupPromptLeftClickListener implements AlertLeftClickListener {
	final StartupPromptHelper owner;
	final CustomAlertDialog dialog;
	
	StartupPromptLeftClickListener(StartupPromptHelper owner, CustomAlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onAlertLeftClick(View v) {
		dialog.dismiss();
	}	
}
