package cn.cydevex.util;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.util.UUID;

/**
 * Device-level helpers: storage directories and the id the app reports as header_did.
 */
public class DeviceUtils {

    /**
     * Creates the directory and any missing parents; an existing one is left as it is.
     */
    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The system's ANDROID_ID, or a random 32-digit hex id when that is missing or shorter than
     * 8 characters. The caller stores the result, so it is generated once per install.
     */
    public static String generateDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() < 8) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }
}
