package cn.cydevex.util;

import java.io.File;

/**
 * File system helpers.
 */
public class FileUtils {

    /**
     * Deletes dir with everything beneath it. A plain file is deleted too; a missing path does
     * nothing. Entries that cannot be deleted are left behind.
     */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }
}
