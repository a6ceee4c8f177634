/*
 * Shows the upgrade prompt that UpdateChecker decides on. An optional update can be declined. A
 * required one hides the cancel button and ignores back presses and outside touches. The static
 * upgradeClicked flag is reset each time the dialog is considered and is set by
 * UpgradeClickListener.
 */
package cn.cydevex.reader;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.reader.model.SettingStore;
import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;

public class UpdateDialogs {
	static boolean upgradeClicked = false;
	
	public static void checkAndShowUpdate(Activity activity, boolean showToast) {
		UpdateChecker checker = new UpdateChecker();
		checker.checkUpdate(activity, showToast);
	}
	
	static void showUpdateDialog(final Activity activity, // 当前Activity
			String versionName, // 要升级到的版本
			String upgradeMemo, // 升级说明
			String uploadUrl, // 下载URL
			boolean optional, // 是否允许取消
			boolean repeatCancel) { // 是否延迟再次询问
		upgradeClicked = false;
		// The last cancel time, in millis, defaults to 0 when none is stored. A non-numeric stored
		// value throws NumberFormatException.
		long showTime = Long.parseLong(SettingStore.getSetting("KEY_UPLOAD_CANCEL_TIME", "0"));
		// Shows when the update is required, when the interval since the last cancel has passed,
		// or when repeat delay is off. Only an optional, repeat-delayed update inside the interval
		// is skipped.
		if(!optional || DensityUtil.hasIntervalPassed(System.currentTimeMillis(), showTime) ||
				!repeatCancel) {
			DisplayMetrics metric = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
			final int width = metric.widthPixels;
			final int height = metric.heightPixels;
			LayoutInflater inflater = LayoutInflater.from(activity);
			// 初始化对话框的 .xml 视图文件
			View v = inflater.inflate(R.layout.upgrade_dialog, null );
			TextView title = (TextView)v.findViewById( R.id.title );
			TextView memo = (TextView) v.findViewById( R.id.upgrade_memo);
			memo.setMovementMethod(new ScrollingMovementMethod());
			memo.setMaxLines(Integer.MAX_VALUE);
			// The memo scrolls within 45% of the screen height. On a 2000-pixel-tall screen that
			// caps it at 900 pixels.
			memo.setMaxHeight( (int)(height * 0.45));
			
			TextView upgradeBtn = (TextView)v.findViewById( R.id.upgrade_dialog_upgrade_btn);
			TextView cancelBtn = (TextView) v.findViewById( R.id.upgrade_dialog_cancel_btn );
			
			// 初始化对话框
			final CustomAlertDialog dialog = new CustomAlertDialog(
					activity,
					v,
					Gravity.CENTER,
					width - 2 * cn.cydevex.ui.DisplayUtil.dpToPx(activity, 20.0F));
			if (optional) {
				title.setText( "发现新版本：V" + versionName);
			} else {
				title.setText("重大版本更新：V" + versionName);
				// For a required update, only the upgrade button remains as a way forward.
				dialog.setCancelable(false);
				cancelBtn.setVisibility( View.GONE);
				dialog.setCanceledOnTouchOutside(false); 
			}
			upgradeBtn.setText("升级");
			// optional is passed as dismissOnUpgrade, so a required update's dialog stays open
			// after the download starts.
			upgradeBtn.setOnClickListener(new UpgradeClickListener(uploadUrl, optional, dialog));
			
			cancelBtn.setText( "就不");
			cancelBtn.setOnClickListener(new LaterClickListener(dialog));
			dialog.setOnDismissListener(new UploadCancelListener());
			memo.setText( upgradeMemo);
			dialog.show();
		}
	}
}
