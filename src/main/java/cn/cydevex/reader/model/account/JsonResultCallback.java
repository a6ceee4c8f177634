/*
 * Callback receiving a success flag, an error message and JSON.
 */
package cn.cydevex.reader.model.account;

import org.json.JSONObject;

public interface JsonResultCallback {
    void onResult(boolean success, String errorMesage, JSONObject json);
}
