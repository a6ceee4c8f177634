/*
 * Receives the success flag and error message of an avatar download.
 */
package cn.cydevex.reader.model.account;

public interface AvatarListener {
    /**
     * 下载完成
     */
    void onAvatarResult(boolean ok, String errorMessage);
}
