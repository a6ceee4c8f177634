/*
 * Receives the result of the multipart avatar upload started by AvatarUploadTask. On success it
 * merges the returned user info into the shared Account and keeps a local copy of the image under
 * the new avatar's path. It then reports to the task's listener whether or not the upload
 * succeeded.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.util.io.JsonFileUtil;

import java.io.File;

/**
 * Callback for avatar upload network result.
 */
class AvatarUploadCallback implements TaskCallback {

    final AvatarUploadTask request;

    AvatarUploadCallback(AvatarUploadTask request) {
        this.request = request;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.result.success) {
            this.request.account.applyUserInfo(task.result.json);

            // A zero avatarId skips the holder and the file copy. The check runs only after
            // applyUserInfo has processed the response.
            if (0L != this.request.account.avatarId) {
                // Keep the uploaded image locally as the new avatar's file.
                this.request.account.avatar = new AvatarHolder(this.request.account.avatarId);
                JsonFileUtil.copyFile(new File(this.request.avatarPath),
                        new File(this.request.account.avatar.getAvatarPath()));
            }
        }

        // This runs on success and failure alike, and the result's error message is passed through
        // in both cases.
        this.request.notifyResult(task.result.success, task.result.getErrorMessage());
    }
}
