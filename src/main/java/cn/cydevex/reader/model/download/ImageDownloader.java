/*
 * Downloads one ad image into the app cache and reports the result once to an
 * ImageDownloadListener; getLocalPath returns the cached file only while it exists.
 */
package cn.cydevex.reader.model.download;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.DownloadTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import java.io.File;

public class ImageDownloader implements TaskCallback
{
    private DownloadTask downloader;
    private long appId;
    private String fileName;
    private ImageDownloadListener listener;
    private File file;

    public ImageDownloader(long id, String name)
    {
        appId = id;
        fileName = name;
        String path = Reader.getInstance().getAppCacheDir();
        // Only the last path part of name is kept, prefixed with the id: id 7 and name img/a.png
        // give the cache dir string followed by 7_a.png.
        file = new File(path + id + "_" + new File(name).getName());
    }

    @Override
    public void onTaskFinished(BaseTask task)
    {
        if (task.result.success)
        {
            if ( listener != null ){
                listener.onImageDownloaded(this, true);
            }
        }
        else
        {
            if ( listener != null ){
                listener.onImageDownloaded(this, false);
            }
        }

        // The listener is dropped after one result; a new download call must supply it again.
        listener = null;
        downloader = null;
    }

    public String getLocalPath()
    {
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public void download(ImageDownloadListener listener)
    {
        // Any earlier copy is deleted before the new download starts.
        if (file.exists())
        {
            file.delete();
        }

        this.listener = listener;
        NetClient requestHelper = Reader.getInstance().getRequestHelper();
        downloader = new DownloadTask(buildUrl(), requestHelper, file.getPath(), this);
        downloader.start();
    }

    private String buildUrl()
    {
        String url = ServerUrls.getAdResUrl();
        // id and name are appended as given, without URL encoding.
        url += "?id=" + appId + "&name=" + fileName;
        return url;
    }
}
