/*
 * Handles the reply to a category catalog request by clearing the loader's pending request. On
 * HTTP 200 it replaces the loader's shared data only when the reply's ver is higher than the held
 * version, then writes it to the cache file in GBK.
 */
package cn.cydevex.reader.model.listing;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.util.Logger;
import cn.cydevex.util.io.JsonFileUtil;

import java.net.HttpURLConnection;

final class CategoryCatalogListener implements TaskCallback {
    @Override
    public void onTaskFinished(BaseTask task) {
        CategoryCatalogLoader.pendingRequest = null;
        if (HttpURLConnection.HTTP_OK == task.result.statusCode) {
            // A reply without ver falls back to the current version, so it never replaces the
            // data.
            int newVersion = task.result.json.optInt("ver", CategoryCatalogLoader.version);
            if (newVersion > CategoryCatalogLoader.version) {
                Logger.info("update categorys ver from: " +
                        CategoryCatalogLoader.version + " to: " + newVersion);
                CategoryCatalogLoader.version = newVersion;
                CategoryCatalogLoader.data = task.result.json;
                JsonFileUtil.writeJson(CategoryCatalogLoader.data,
                        CategoryCatalogLoader.getCacheFile(), "GBK");
            }
        }
    }
}
