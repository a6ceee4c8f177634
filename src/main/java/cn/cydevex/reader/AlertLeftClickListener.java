package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class AlertLeftClickListener implements AlertLeftClickListener2 {
	final StartupPromptHelper owner;
	final CustomAlertDialog dialog;
	
	AlertLeftClickListener(StartupPromptHelper owner, CustomAlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onAlertLeftClick(View v) {
		// Left button only closes the dialog; the weekly timestamp was stored before it was shown.
		dialog.dismiss();
	}	
}
