// Stand-in for the obfuscated Umeng analytics entry point com.umeng.a.a_2 (same role as MobclickAgent;
// not served by any registry): b(ctx)=onResume, a(ctx)=onPause, a(ctx,id[,label])=event,
// b(ctx,key)=online-config value, c/d(ctx)=start-up calls (online-config update etc.), all delegating.
package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class a_2 {
    public static void b(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void a(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void a(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void a(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /** Online-config value: "" when unset (see MobclickAgent.getConfigParams). */
    public static String b(Context context, String key) {
        return MobclickAgent.getConfigParams(context, key);
    }

    /** Online-config update: no-op (values come from SharedPreferences "umeng_online_config"). */
    public static void c(Context context) {
    }

    /** Start-up setting call: no-op. */
    public static void d(Context context) {
    }
}
