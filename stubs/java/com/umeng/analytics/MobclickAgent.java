// Stand-in for the Umeng analytics / online-config SDK (com.umeng.analytics.MobclickAgent; not served
// by any registry). Analytics calls record nothing. Online-config values are read from the app's
// SharedPreferences file "umeng_online_config" (key -> String), so a run can point the servers anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /** Name of the SharedPreferences file that holds the online-config values. */
    public static final String CONFIG_PREFS = "umeng_online_config";

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    /**
     * The online-config value for key. Like the real SDK, an unknown key gives "" (callers then use
     * their built-in defaults).
     */
    public static String getConfigParams(Context context, String key) {
        try {
            Object value = context.getSharedPreferences(CONFIG_PREFS, 0).getAll().get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
