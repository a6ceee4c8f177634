/*
 * Static entry point for downloading and installing app updates by update id. startDownload reuses
 * a cached APK younger than an hour, ignores an id that is already downloading, and otherwise
 * creates an UpdateDownloadTask and queues it on a shared TaskQueue. The downloads map and the
 * queue are created lazily on the first call and shared with UpdateDownloadTask, which removes its
 * id when it finishes.
 */
package cn.cydevex.reader.model.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.cydevex.net.TaskQueue;
import cn.cydevex.reader.model.Reader;

import java.io.File;
import java.util.HashMap;

public class UpdateManager {

    //kdnotification的notificationid；取值1024
    static  int notificationId = 1024;
    static TaskQueue downloadQueue;
    /**
     * Maps update id to its running UpdateDownloadTask; the entry is removed in that task's
     * onTaskFinished.
     */
    static HashMap downloads;
    /**
     * Intent extra key that carries the update id to the retry receiver.
     */
    public static String extraKey = "up_qr";

    public static boolean startDownload(String qr) {
        boolean started = false;
        if (downloads == null) {
            downloads = new HashMap();
        }
        if (downloadQueue == null) {
            // The queue is created once with argument 2 and reused by every later download.
            downloadQueue = new TaskQueue(2);
        }
        //先尝试本地有没有，一个小时之内只load一次
        String path = getApkPath(qr);
        File file = new File(path);
        if (file.exists()) {
            long lm = file.lastModified();
            // A file modified 30 minutes ago passes and is installed without downloading; the
            // method then returns false.
            if (lm + 3600000 > System.currentTimeMillis()) {
                //一个小时内下载过，直接安装
                installApk(path);
                return started;
            } else {
                //不在1小时内，删除，重新下载
                file.delete();
            }
        }

        if (downloads.containsKey(qr)) {
            Reader.getInstance().showToast("正在下载快读最新版本", Toast.LENGTH_SHORT);
        } else {
            UpdateDownloadTask downloadTask = new UpdateDownloadTask(qr);
            downloads.put(qr, downloadTask);
            downloadTask.showDownloadNotification();
            // true only when a new task was created; cached installs and duplicate requests return
            // false.
            started = true;
        }

        return started;
    }

    static String getApkPath(String qr) {
        return Reader.getInstance().getAppCacheDir() + qr;
    }

    static Intent installApk(String path) {
        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");

        Context con = Reader.getInstance().getApplicationContext();
        con.startActivity(intent);

        return intent;
    }
}
