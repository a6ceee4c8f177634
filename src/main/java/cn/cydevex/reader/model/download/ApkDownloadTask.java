/*
 * Runs one APK download for an ad and mirrors it in a status-bar notification. ApkDownloader
 * creates the task, registers it in downloadTasks and calls showProgress, which creates the
 * notification and queues the DownloadTask on ApkDownloader.downloadPool. This object then
 * receives the progress and completion callbacks. Every notification update uses (int) adId as its
 * id, so one notification is replaced rather than new ones added, and on completion it becomes an
 * install or retry shortcut.
 */
package cn.cydevex.reader.model.download;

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
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.ad.ActivityAppInfo;
import cn.cydevex.reader.ui.widget.ToastUtil;

/**
 * apk下载任务
 */
class ApkDownloadTask implements ProgressListener, TaskCallback {
    private long adId;
    /**
     * Created in showProgress; onProgress and onTaskFinished use it, so showProgress must run
     * before the download starts.
     */
    Notification notification;
    private DownloadTask downloader;
    private AdType adType;
    String apkPath;

    private String appName, downloadUrl;
    private AdPlace adPlace;

    ApkDownloadTask(Long adId, String name, String url, AdPlace where, AdType type)
    {
        appName = name;
        adPlace = where;
        adType = type;
        this.adId = adId;

        this.downloadUrl = url;
        this.apkPath = ApkDownloader.getApkPath(adId);
        NetClient requestHelper = Reader.getInstance().getRequestHelper();
        // The task is only built here; it starts when showProgress queues it.
        downloader = new DownloadTask(url, requestHelper, apkPath, null, true, false, this);
        downloader.setProgressListener(this);
    }

    @Override
    public void onTaskFinished(BaseTask task)
    {
        // Removed first, whatever the outcome, so a later startDownload for this ad can begin a
        // new download.
        ApkDownloader.downloadTasks.remove(Long.valueOf(adId));

        if (task.result.success)
        {
            // 上报下载完成的事件
            AdStatReporter.getInstance().reportClick(adId, adType, adPlace);
            // installApk both opens the installer right away and returns the intent reused for the
            // notification tap.
            Intent intent = ApkDownloader.installApk(apkPath);
            notification.contentView.setTextViewText(R.id.title, appName + "下载成功，点击安装");
            notification.contentView.setProgressBar(R.id.content_view_progress, 100, 100, false);

            int id = (int)adId;
            // Request code (int) adId keeps each ad's PendingIntent separate, and
            // FLAG_UPDATE_CURRENT replaces the extras of an earlier one for the same ad.
            PendingIntent it = PendingIntent.getActivity(Reader.getInstance(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = it;

            NotificationManager manager = (NotificationManager)Reader.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify((int) adId, notification);
        }
        else {
            // The failure notification opens ActivityAppInfo with the ad's id, type, place, URL
            // and name and need_download set, so tapping it can retry the same download.
            Intent intent = new Intent(Reader.getInstance(), ActivityAppInfo.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ad id",adId);
            intent.putExtra("ad type", adType.getValue());
            intent.putExtra("ad place",adPlace.getValue());
            intent.putExtra("need_download", true);
            intent.putExtra("download_ad_url", downloadUrl);
            intent.putExtra("download_ad_name", appName);

            PendingIntent contentIntent = PendingIntent.getActivity(Reader.getInstance(), (int) adId,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            notification.contentView.setTextViewText(R.id.title, appName + "下载失败，点击重试");

            notification.contentIntent = contentIntent;

            NotificationManager manager = (NotificationManager)Reader.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify((int) adId, notification);
            ToastUtil.show(Reader.getInstance().getApplicationContext(), appName + "下载失败", Toast.LENGTH_SHORT);
        }
    }

    final void showProgress()
    {
        String msg = "正在下载" + appName;
        Reader.getInstance().showToast(msg,Toast.LENGTH_SHORT);
        AdStatReporter.getInstance().reportShow(adId, adType, adPlace);

        // Auto-cancel removes the notification once tapped; until the download ends, tapping opens
        // ActivityMain.
        notification = new Notification(R.drawable.logo,  msg, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notification.contentView = new RemoteViews(Reader.getInstance().getApplicationContext().getPackageName(), R.layout.notification_progress);
        Intent intent = new Intent(Reader.getInstance(), ActivityMain.class);
        PendingIntent contentIntent = Reader.getInstance().createLaunchIntent(intent, 0);
        notification.contentIntent = contentIntent;

        notification.contentView.setTextViewText(R.id.title, msg);

        NotificationManager manager = (NotificationManager)Reader.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify((int) adId, notification);
        // Queued last, after the notification exists, so progress callbacks find it already
        // created.
        ApkDownloader.downloadPool.enqueue(downloader);
    }

    @Override
    public void onProgress(int total, int finished)
    {
        // Skips the update when total is zero or negative, avoiding division by zero.
        if ( total > 0 )
        {
            // 100L makes the product a long, so large files do not overflow int: finished
            // 30,000,000 of total 60,000,000 gives 3,000,000,000 / 60,000,000 = 50.
            int percent = (int)(finished * 100L / total);
            notification.contentView.setProgressBar(R.id.content_view_progress, 100, percent, false);
            NotificationManager manager = (NotificationManager)Reader.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify((int) adId, notification);
        }
    }
}
