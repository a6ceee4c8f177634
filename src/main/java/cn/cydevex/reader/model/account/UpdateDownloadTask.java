/*
 * Downloads one app update package to the cache path for an update id and drives a status-bar
 * notification through the download. The constructor builds the DownloadTask.
 * showDownloadNotification creates the notification and only then queues the task. onProgress
 * redraws the progress bar, and onTaskFinished either installs the APK or turns the notification
 * into a retry prompt. Every callback uses the notification object, so showDownloadNotification
 * must run before the task is queued, which it does by enqueuing last.
 */
package cn.cydevex.reader.model.account;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.DownloadTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.ProgressListener;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.KDUpdateRetry;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.reader.ui.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateDownloadTask  implements ProgressListener, TaskCallback{
    private String updateId;
    String apkPath;
    private DownloadTask downloader;
    Notification notification;

    UpdateDownloadTask(String qr){
        updateId = qr;
        // The file name is the update id itself inside the app cache dir, the same path
        // UpdateManager checks before downloading.
        apkPath = UpdateManager.getApkPath(qr);
        String url;

        NetClient client = Reader.getInstance().getRequestHelper();

        url = ServerUrls.buildUpdateUrl("update/download_update.php");

        JSONObject param = new JSONObject();
        try {
            param.put("id", qr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This object is both the finish callback and the progress listener, so one instance owns
        // the whole download.
        downloader = new DownloadTask(url, client,
                apkPath, param, true, true, this);

        downloader.setProgressListener(this);
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // Removing the id first lets a later startDownload for the same id create a fresh task,
        // including after a failure.
        UpdateManager.downloads.remove(updateId);

        Context con = Reader.getInstance();
        NotificationManager notificationManager = (NotificationManager)con.getSystemService(Context.NOTIFICATION_SERVICE);

        if (task.result.success) {
            // On success the installer is opened and the progress notification is removed.
            UpdateManager.installApk(apkPath);
            notificationManager.cancel(UpdateManager.notificationId);
        } else {
            Intent broaIntent = new Intent(Reader.getInstance(), KDUpdateRetry.class);
            broaIntent.putExtra(UpdateManager.extraKey, updateId);
            broaIntent.putExtra("need_download", true);
            // The broadcast to KDUpdateRetry carries the update id under UpdateManager.extraKey
            // plus need_download; FLAG_UPDATE_CURRENT replaces the extras of any pending intent
            // with the same request code 0.
            PendingIntent broaPendingInent = PendingIntent.getBroadcast(Reader.getInstance(), 0, broaIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentView.setTextViewText(R.id.notificaiton_text, "快读最新版本下载失败，点击重试");
            notification.contentIntent = broaPendingInent;
            // The flag is set again here because a tap now retries rather than reopening the app.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(UpdateManager.notificationId, notification);
            ToastUtil.show(Reader.getInstance().getApplicationContext(), "快读最新版本下载失败", Toast.LENGTH_SHORT);

        }
    }

    final void showDownloadNotification() {
        Reader.getInstance().showToast("正在下载快读最新版本", Toast.LENGTH_SHORT);
        notification = new Notification(R.drawable.icon_status_bar,
                "正在下载快读最新版本",
                System.currentTimeMillis());

        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The custom layout holds both the text and the progress bar that onProgress updates.
        notification.contentView = new RemoteViews(Reader.getInstance().getApplicationContext().getPackageName(), R.layout.kdnotification);

        Intent intent = new Intent(Reader.getInstance(),
                ActivityMain.class);
        PendingIntent contentIntent = Reader.getInstance().createLaunchIntent(intent,0);
        notification.contentIntent = contentIntent;
        notification.contentView.setTextViewText(R.id.notificaiton_text, "正在下载快读最新版本");

        NotificationManager notificationManager = (NotificationManager)Reader.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(UpdateManager.notificationId, notification);
        // Enqueued last so the notification exists before any progress or finish callback can use
        // it.
        UpdateManager.downloadQueue.enqueue(downloader);
    }

    @Override
    public void onProgress(int total, int current) {
        // An unknown total of 0 or less skips the update and avoids dividing by zero.
        if (total > 0) {
            // The long math avoids int overflow once current exceeds about 21 million bytes; 512
            // of 2048 gives 25.
            int percentage = (int)((long)current * 100 / (long)total);
            notification.contentView.setProgressBar(R.id.status_progress, 100, percentage, false);
            NotificationManager notificationManager = (NotificationManager)Reader.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(UpdateManager.notificationId, notification);
        }
    }
}
