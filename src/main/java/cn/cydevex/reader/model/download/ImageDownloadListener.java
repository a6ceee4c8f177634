package cn.cydevex.reader.model.download;

/**
 * 软广告图片下载监听器
 */
public interface ImageDownloadListener
{
    /**
     * 图片下载回调函数
     * @param downloader 收到的ad下载器
     * @param success true表示图片下载成功, false表示下载失败
     */
    void onImageDownloaded(ImageDownloader downloader, boolean success);
}
