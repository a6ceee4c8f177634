/*
 * Handles the reply to a rank catalog request by clearing the loader's pending request. On HTTP
 * 200 it adopts the reply as the shared rank data and caches it in GBK, but only when its ver
 * exceeds the held version.
 */
package cn.cydevex.reader.model.listing;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.util.Logger;
import cn.cydevex.util.io.JsonFileUtil;

import java.net.HttpURLConnection;

final class RankCatalogListener implements TaskCallback {
    @Override
    public void onTaskFinished(BaseTask task) {
        RankCatalogLoader.pendingRequest = null;
        if (HttpURLConnection.HTTP_OK == task.result.statusCode) {
            // Without ver the current version is used, which is never greater.
            int newVersion = task.result.json.optInt("ver", RankCatalogLoader.version);
            if (newVersion > RankCatalogLoader.version) {
                Logger.info("update ranks ver from: " +
                        RankCatalogLoader.version + " to: " + newVersion);
                RankCatalogLoader.version = newVersion;
                RankCatalogLoader.data = task.result.json;
                JsonFileUtil.writeJson(RankCatalogLoader.data,
                        RankCatalogLoader.getCacheFile(), "GBK");
            }
        }
    }
}
