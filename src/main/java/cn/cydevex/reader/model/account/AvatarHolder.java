/*
 * Per-user avatar state: a cached bitmap, a local jpg path, a listener list and at most one
 * running download task. getAvatar loads the file lazily, while downloadAvatar starts a
 * DownloadTask that writes to the same path and reports through AvatarDownloadListener, which
 * clears downloadTask and notifies listeners.
 */
package cn.cydevex.reader.model.account;

import android.graphics.Bitmap;

import cn.cydevex.net.DownloadTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.image.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

public class AvatarHolder {
    final ArrayList<AvatarListener> listeners = new ArrayList<AvatarListener>();
    protected Bitmap avatar;
    private final long userId;
    /**
     * Non-null while a download is running; AvatarDownloadListener sets it back to null when the
     * task finishes.
     */
    cn.cydevex.net.BaseTask downloadTask;

    AvatarHolder(long userId) {
        this.userId = userId;
    }

    public void addListener(AvatarListener l) {
        listeners.add(l);
    }

    public void removeListener(AvatarListener l) {
        listeners.remove(l);
    }

    public String getAvatarPath() {
        // For user 42 this gives the account dir followed by "avatar_42.jpg".
        return Reader.getInstance().getAccountDir() + "avatar_" + userId + ".jpg";
    }

    public Bitmap getAvatar() {
        // Once avatar is set, later calls return it without rereading the file, even after a new
        // download.
        if (avatar == null) {
            String path = getAvatarPath();
            File file = new File(path);
            if (file.exists()) {
                avatar = BitmapUtils.loadSampledBitmap(path, 200);
            }
        }

        return avatar;
    }

    public void downloadAvatar() {
        // Repeat calls while a download is running are ignored, so concurrent requests share one
        // task.
        if (downloadTask == null) {
            String path = getAvatarPath();
            String url = ServerUrls.buildFileUrl("download_avatar.php") + "?id=" + userId;
            NetClient netWork = Reader.getInstance().getRequestHelper();
            downloadTask = new DownloadTask(url, netWork, path, new AvatarDownloadListener(this));
            downloadTask.start();
        }
    }

}
