// Stand-in for the Umeng push message com.umeng.message.entity.UMessage (not served by any registry).
// It extends the obfuscated com.umeng.message.a.a_2, which holds every field, so a UMessage can be
// passed wherever an a_2 is expected.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage extends com.umeng.message.a.a_2 {
    public UMessage(JSONObject json) {
        super(json);
    }
}
