/*
 * Receives whether AppDetail.load succeeded and, on failure, an error message.
 */
package cn.cydevex.reader.model.download;

/**
 * 广告下载详情回调函数
 */
public interface AppDetailCallback
{
    void onResult(boolean success, String errorMsg);
}
