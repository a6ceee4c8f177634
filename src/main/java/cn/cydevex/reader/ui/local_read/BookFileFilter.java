/*
 * Accepts every directory, so a recursive scan can descend into it, and only files whose name has
 * no '@' and ends in .txt or .epub in any letter case.
 */
package cn.cydevex.reader.ui.local_read;

import java.io.File;
import java.io.FileFilter;

/**
 * <p> Custom File Filter.</p>
 */
class BookFileFilter implements FileFilter {
    final ScanTask task;

    BookFileFilter(ScanTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(File pathname) {
        if (pathname.isDirectory())
            return true;

        return pathname.getName().matches("[^@]+\\.(?i)(txt|epub)$");
    }
}
