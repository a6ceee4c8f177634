/*
 * Task callback that clears the pending report request, hides the loading dialog and opens the
 * result JSON's url field with an ACTION_VIEW intent.
 */
package cn.cydevex.reader.ui.read;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * url跳转
 *
 */
class UrlOpenCallback implements TaskCallback {
    final ActivityRead activity;

    UrlOpenCallback(ActivityRead activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        activity.bookReportRequest = null;
        activity.loadingDialog.hide();
        String url = task.result.json.optString("url");
        // A missing or empty url ends here, after the cleanup above, because optString yields an
        // empty string for a missing key.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Any exception from startActivity is swallowed, for example when no app can handle
            // the uri.
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                //nothing to do
            }
        }
    }
}
