/*
 * When the update dialog is dismissed without upgradeClicked set, stores the current time in
 * milliseconds, as a string, under KEY_UPLOAD_CANCEL_TIME.
 */
package cn.cydevex.reader;

import android.content.DialogInterface;

import cn.cydevex.reader.model.SettingStore;

final class UploadCancelListener implements DialogInterface.OnDismissListener{

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(!UpdateDialogs.upgradeClicked){
			SettingStore.putSetting("KEY_UPLOAD_CANCEL_TIME", System.currentTimeMillis() + "");
		}
	}
}
