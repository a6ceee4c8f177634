/*
 * Builds a multipart upload of the image file at avatarPath and starts it. The
 * AvatarUploadCallback it creates points back at this task, so once the request finishes it can
 * reach the account, the path and the listener.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.FilePart;
import cn.cydevex.net.MultipartTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Uploads user avatar image to server.
 */
class AvatarUploadTask {

    final Account account;
    /**
     * The callback reads this again as the copy source, so it must still name the uploaded file
     * when the result arrives.
     */
    String avatarPath;
    CancelCallback listener;

    public AvatarUploadTask(Account account, String avatarPath, CancelCallback listener) {
        this.account = account;
        this.avatarPath = avatarPath;
        this.listener = listener;
    }

    public void uploadAvatar() {
        JSONObject data = new JSONObject();
        ServerUrls.addCommonHeaders(data);
        String url = ServerUrls.buildServerUrl("set_member_avatar.php");
        NetClient client = Reader.getInstance().getRequestHelper();
        ArrayList<FilePart> parts = new ArrayList<>();
        // The file is sent under the part name "avatar"; the JSON object carries only what
        // addCommonHeaders puts in it.
        parts.add(new FilePart(new File(this.avatarPath), "avatar"));
        new MultipartTask(url, client, parts, data, new AvatarUploadCallback(this)).start();
    }

    final void notifyResult(boolean success, String msg) {
        if (null != this.listener) {
            this.listener.onResult(success, msg);
        }
    }
}
