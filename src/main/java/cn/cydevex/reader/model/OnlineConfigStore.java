/*
 * Holds the server-sent config and its version, loaded from the data string in the online.conf
 * preferences as an object with cv and cfg. OnlineConfigUpdater writes newer copies back into
 * these package-private fields.
 */
package cn.cydevex.reader.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfigStore implements OnlineConfig {
    int version;
    JSONObject config;

    public OnlineConfigStore() {
        String configStr = getPreferences().getString("data", "");
        try {
            JSONObject jsonObject = new JSONObject(configStr);
            version = jsonObject.optInt("cv");
            config = jsonObject.optJSONObject("cfg");
        } catch (JSONException e) {

        }

        // A missing or unparsable stored string leaves version at 0 and config null, and config is
        // replaced here by an empty object.
        if (config == null) {
            config = new JSONObject();
        }
    }

    final SharedPreferences getPreferences() {
        return Reader.getInstance().getSharedPreferences("online.conf", Context.MODE_PRIVATE);
    }

    @Override
    public int getShowBookDetailAd() {
        // Defaults to 1 when the key is absent.
        return config.optInt("show_book_detail_ad", 1);
    }

    @Override
    public void refresh() {
        OnlineConfigUpdater u = new OnlineConfigUpdater(this);
        u.requestUpdate();
    }
}
