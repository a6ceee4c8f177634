/*
 * Upgrade button handler. It sets UpdateDialogs.upgradeClicked, starts downloading the url through
 * UpdateManager, and closes the dialog only when dismissOnUpgrade is set. UpdateDialogs passes
 * true there for optional updates.
 */
package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.model.account.UpdateManager;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;

final class UpgradeClickListener implements View.OnClickListener {
	final String url;
	final boolean dismissOnUpgrade;
	final CustomAlertDialog dialog;
	
	UpgradeClickListener(String url, boolean dismissOnUpgrade, CustomAlertDialog dialog) {
		this.url = url;
		this.dismissOnUpgrade = dismissOnUpgrade;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The flag is set before dismiss runs, so anything reacting to the dismissal already sees
		// it.
		UpdateDialogs.upgradeClicked = true;
		UpdateManager.startDownload(url);                                                             
		if (dismissOnUpgrade) {
			dialog.dismiss();
		}
	}
}
