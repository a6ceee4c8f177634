/*
 * Starts APK downloads for ads, keeping at most one ApkDownloadTask per ad id in downloadTasks and
 * sharing one TaskQueue among all of them; both are created lazily on the first startDownload.
 */
package cn.cydevex.reader.model.download;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.cydevex.net.TaskQueue;
import cn.cydevex.reader.model.Reader;

import java.io.File;
import java.util.HashMap;

/**
 * 支持多任务的apk下载器
 */
public class ApkDownloader {
    // 下载任务队列
    static TaskQueue downloadPool;
    // 正在下载中的任务列表
   static HashMap downloadTasks;

    /**
     * Returns true only when a new download is started; a recent cached file or a download already
     * running returns false.
     */
    public static boolean startDownload(long adId, String name, String url, AdPlace where, AdType type)
    {
        boolean ret = false;

        if (downloadTasks == null){
            downloadTasks = new HashMap();
        }

        if (downloadPool == null){
            downloadPool = new TaskQueue(2);
        }

        String path = getApkPath(adId);
        File file = new File(path);

        if ( file.exists() )
        {
            long lastWriteTimeInMS = file.lastModified();
            // A cached file modified less than an hour ago (3,600,000 ms) is reused: the installer
            // opens and nothing is downloaded. An older file is deleted and fetched again.
            if ( lastWriteTimeInMS + (60 * 60 * 1000) > System.currentTimeMillis()  )
            {
                installApk(path);
                return ret;
            }

            file.delete();
        }

        if ( downloadTasks.containsKey(Long.valueOf(adId))){
            String msg = "正在下载" + name;
            Reader.getInstance().showToast(msg,Toast.LENGTH_SHORT);
        }
        else
        {
            ApkDownloadTask task = new ApkDownloadTask(Long.valueOf(adId), name, url, where, type);
            downloadTasks.put(Long.valueOf(adId), task);
            task.showProgress();
            ret = true;
        }

        return ret;
    }

    static String getApkPath(long adId){
        // The cache dir string is joined directly to the id, so ad 42 gives that string followed
        // by 42.apk.
        return Reader.getInstance().getAppCacheDir() + adId + ".apk";
    }

    static Intent installApk(String adFilePath)
    {
        Intent installIntent = new Intent();
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(new File(adFilePath)), "application/vnd.android.package-archive");
        Reader.getInstance().getApplicationContext().startActivity(installIntent);
        return installIntent;
    }
}
