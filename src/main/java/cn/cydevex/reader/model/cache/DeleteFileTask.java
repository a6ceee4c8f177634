package cn.cydevex.reader.model.cache;

import cn.cydevex.util.BaseAsyncTask;
import cn.cydevex.util.FileUtils;

import java.io.File;

/**
 * Background task that deletes one directory through FileUtils.deleteDir; Book.recycle uses it
 * after renaming the book's directory.
 */
class DeleteFileTask extends BaseAsyncTask {
    private final File dir;

    public DeleteFileTask(File dir) {
        this.dir = dir;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        FileUtils.deleteDir(dir);
        return null;
    }
}
