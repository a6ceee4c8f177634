/*
 * Right button of the startup prompt dialog that StartupPromptHelper builds: it closes the dialog
 * before opening the configured download link.
 */
package cn.cydevex.reader;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class StartupPromptRightClickListener implements AlertRightClickListener {
	final StartupPromptHelper owner;
	final CustomAlertDialog dialog;
    final OpenDialogConfig config;
	
	StartupPromptRightClickListener(StartupPromptHelper owner, CustomAlertDialog dialog, OpenDialogConfig config) {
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
		// The context comes from the tapped view, so the new activity starts from whatever screen
		// hosts the dialog.
		v.getContext().startActivity(intent);
	}
	
}
