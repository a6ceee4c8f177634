/*
 * Asks the server's update_config.php for a newer config, sending the current version with the
 * common headers. When the response carries a changed version and a cfg, it stores both in the
 * OnlineConfigStore fields and in preferences.
 */
package cn.cydevex.reader.model;

import android.content.SharedPreferences;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;

import org.json.JSONException;
import org.json.JSONObject;

class OnlineConfigUpdater {
    final OnlineConfigStore configStore;

    OnlineConfigUpdater(OnlineConfigStore s) {
        this.configStore = s;
    }

    public void requestUpdate() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ver", configStore.version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerUrls.addCommonHeaders(jsonObject);

        // Built with buildServerUrl, so the request goes to the main server prefix, not the update
        // server.
        String url = ServerUrls.buildServerUrl("update_config.php");
        NetClient netClient = Reader.getInstance().getRequestHelper();
        JsonTask netTask = new JsonTask(url, netClient, true, jsonObject, new OnlineConfigUpdateListener(this));
        netTask.start();
    }

    final void saveConfig(JSONObject result) {
        // A missing ver reads as 0. Example: local version 3 and a response with ver 4 and a cfg
        // object updates and saves; ver 3, or a missing cfg, changes nothing.
        int serverVersion = result.optInt("ver");
        JSONObject cfg = result.optJSONObject("cfg");
        if (serverVersion != configStore.version && cfg != null) {
            configStore.version = serverVersion;
            configStore.config = cfg;
            if (configStore.config != null) {
                // 与OnlineConfigStore读取时的"data"格式保持一致
                JSONObject data = new JSONObject();
                try {
                    data.put("cv", configStore.version);
                    data.put("cfg", configStore.config);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor editor = configStore.getPreferences().edit();
                editor.putString("data", data.toString());
                editor.commit();
            }
        }
    }
}
