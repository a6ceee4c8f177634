// Stand-in for the obfuscated Umeng push message com.umeng.message.a.a_2 (not served by any registry).
// It is the same message as com.umeng.message.entity.UMessage, which extends it: all fields live here,
// under both the obfuscated names (a = msg_id, content = text, action = after_open) and the UMessage
// names. Built from the SDK's message JSON: {"msg_id", "body":{title, text, after_open, url, activity},
// "extra":{k: v}} (a flat object without "body" is read the same way).
package com.umeng.message.a;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class a_2 {
    /** Message id (msg_id). */
    public String a;
    public String title;
    /** Message text (text). */
    public String content;
    /** After-open action (after_open): go_app, go_url, go_activity or go_custom. */
    public String action;

    public String after_open;
    public String url;
    public String activity;
    public Map<String, String> extra;

    private final JSONObject raw;

    public a_2(JSONObject json) {
        raw = json == null ? new JSONObject() : json;
        JSONObject body = raw.optJSONObject("body");
        if (body == null) {
            body = raw;
        }
        a = raw.optString("msg_id");
        title = body.optString("title");
        content = body.optString("text");
        after_open = action = body.optString("after_open");
        url = body.optString("url");
        activity = body.optString("activity");
        JSONObject ex = raw.optJSONObject("extra");
        if (ex != null) {
            extra = new HashMap<String, String>();
            for (Iterator<String> it = ex.keys(); it.hasNext(); ) {
                String k = it.next();
                extra.put(k, ex.optString(k));
            }
        }
    }

    /** The message JSON it was built from (getRaw). */
    public JSONObject a() {
        return raw;
    }
}
