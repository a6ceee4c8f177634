/*
 * Callback receiving a success flag, an error message and JSON.
 */
package cn.cydevex.reader.model.account;

import org.json.JSONObject;

public interface JsonLoadCallback {
    void onResult(boolean success, String errorMessage, JSONObject json);
}
