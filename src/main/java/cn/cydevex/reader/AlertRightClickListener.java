package cn.cydevex.reader;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class AlertRightClickListener implements AlertRightClickListener2 {
	final StartupPromptHelper owner;
	final CustomAlertDialog dialog;
    final OpenDialogConfig config;
	
	AlertRightClickListener(StartupPromptHelper owner, CustomAlertDialog dialog, OpenDialogConfig config) {
		this.owner = owner;
		this.dialog = dialog;
        this.config = config;
	}
	
	@Override
	public void onAlertRightClick(View v) {
		// downloadUrl is opened with ACTION_VIEW. If no app handles that uri, startActivity
		// throws.
		dialog.dismiss();
		Uri uri = Uri.parse(config.downloadUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		v.getContext().startActivity(intent);
	}
	
}
