/*
 * Runs startup prompts driven by the cached cloud config. Nothing happens until a config has been
 * saved. At most once per seven days it shows a download dialog and posts a download notification,
 * each only when its target package is missing. It then tries to add a launcher shortcut, which it
 * adds only once. The qd preferences hold the last prompt time and the shortcut flag.
 */
package cn.cydevex.reader;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;

import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;

public class StartupPromptHelper {
	private Activity activity;
	
	/**
	 * Prompts run from the constructor, so it must be built on the UI thread with a live activity.
	 */
	public StartupPromptHelper(Activity activity, boolean showPrompts) {
		this.activity = activity;
		if(showPrompts) {
			showStartupPrompts();
		}
	}
	
	private void showStartupPrompts() {
		// Without a saved config no section exists, so even the shortcut step is skipped.
		if(!CloudConfigManager.getInstance().hasCachedConfig()) {
			return;
		}
		SharedPreferences sp = activity.getSharedPreferences("qd", Context.MODE_PRIVATE);
		long time = sp.getLong("showNotifyDialog", -1);
		// 7*24*3600*1000 is 604800000 ms, one week, and it still fits in an int. A first run (-1)
		// or an older stamp shows the prompts. The stamp is written before they show, so a failing
		// prompt waits another week.
		if(time == -1 || (System.currentTimeMillis() - time) > 7*24*3600*1000) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("showNotifyDialog", System.currentTimeMillis());
			editor.commit();
			showOpenDialog();
			showUpdateNotification();
		}
		// Runs on every call. Its own flag stops it once a shortcut has been added.
		addShortcut();
	}
	
	private void showUpdateNotification() {
		NotifyConfig notifyConfig = CloudConfigManager.getInstance().notifyConfig;
		if (notifyConfig == null) return;
		// An empty package name counts as not installed, so the notification is still posted.
		if (!isPackageInstalled(activity, notifyConfig.packageName)) {
			Uri uri = Uri.parse(notifyConfig.downloadUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			PendingIntent intent2 = PendingIntent.getActivity(activity, 0, intent, 0);
			Notification notification = new Notification(R.drawable.ic_launcher, notifyConfig.content, 0);
			notification.setLatestEventInfo(activity, notifyConfig.title, notifyConfig.content, intent2);
			// Auto-cancel removes the notification once it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			NotificationManager noti = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			// A fixed id of 10 means a later notify replaces this notification instead of adding
			// another.
			noti.notify(10, notification);
		}		
	}
	
	private void showOpenDialog() {
		final OpenDialogConfig diagConfig = CloudConfigManager.getInstance().openDialogConfig;
		if (diagConfig == null) return;
		if(!isPackageInstalled(activity, diagConfig.packageName)) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			final int width = metrics.widthPixels;
			
			TwoButtonAlertView alertView = new TwoButtonAlertView(activity, 
					diagConfig.title,
					diagConfig.content,
					"下次再说",
					"立即下载");
			
			// Width is the screen width minus a 20 dp margin on each side, converted to pixels by
			// dpToPx.
			final CustomAlertDialog dialog = new CustomAlertDialog(
					activity, alertView, Gravity.CENTER,
					(width - 2*cn.cydevex.ui.DisplayUtil.dpToPx(activity, 20.0F)));
			alertView.setOnLeftClickListener(new StartupPromptLeftClickListener(this, dialog));
			// The right listener also gets the config, which carries the download url.
			alertView.setOnRightClickListener(new StartupPromptRightClickListener(this, dialog, diagConfig));
			dialog.show();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void addShortcut() {
		SharedPreferences sp = activity.getSharedPreferences("qd", Context.MODE_PRIVATE);
		// The flag is stored as the string true, not as a boolean.
		final String added = sp.getString("added", "");
		if(!"true".equals(added)) {
			ShortcutConfig sc = CloudConfigManager.getInstance().shortcutConfig;
			// Without a shortcut section the flag stays unset, so the next start tries again.
			if(sc != null) {
				Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
				shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shortcutIntent.setClass(activity, QDShortcutActivity.class);
				Intent intent = new Intent();
				// duplicate true lets the launcher add another copy even if one already exists.
				intent.putExtra("duplicate", true);
				intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
				intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, sc.name);
				Parcelable iconResource = Intent.ShortcutIconResource.fromContext(activity, R.drawable.shortcut_icon);
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
				// The flag is set right after this broadcast, with no check that any launcher
				// handled it.
				intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		        activity.sendBroadcast(intent);
		        
		        SharedPreferences.Editor editor = sp.edit();
		        editor.putString("package", sc.packageName);
		        editor.putString("url", sc.url);
		        editor.putString("added", "true");
		        editor.commit();
			}
		}
	}
	
	/**
	 * A lookup failure of any kind, including NameNotFoundException, any Exception or a
	 * StackOverflowError, counts as not installed. A null or empty name returns false without a
	 * lookup.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = null;
        boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                info = context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            } catch (Exception e) {
            } catch (StackOverflowError e) {
            }
        }
        return result;
    }
}
