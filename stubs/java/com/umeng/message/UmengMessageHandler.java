// Stand-in for the Umeng push message handler com.umeng.message.UmengMessageHandler (not served by
// any registry). The SDK's own notification display is left out: handleMessage does nothing itself.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage msg) {
    }
}
