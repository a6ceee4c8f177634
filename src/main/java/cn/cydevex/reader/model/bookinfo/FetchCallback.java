/*
 * Delivers a fetch result: a success flag and the response JSON, or null.
 */
package cn.cydevex.reader.model.bookinfo;

import org.json.JSONObject;

public interface FetchCallback {
    void onResult(boolean succ, JSONObject lastPage);
}
