/*
 * Walks the directory tree under the activity's selectedDir on a background thread, looking for
 * .txt and .epub books of at least 10 KB, and streams each hit to the UI thread through
 * publishProgress. On the UI thread, hits go into foundPaths (EPUB) or foundNames (TXT);
 * foundFiles is then rebuilt with EPUBs first, and the adapter and scan dialog are refreshed. When
 * the walk ends, the temporary lists are cleared, the dialog is dismissed and activity.scanTask is
 * reset to null; cancelling also resets it.
 */
package cn.cydevex.reader.ui.local_read;

import cn.cydevex.util.BaseAsyncTask;

import java.io.File;
import java.io.FileFilter;

/**
 * <p> Scans the selected directory for book files.</p>
 */
class ScanTask extends BaseAsyncTask {
    final ActivityScanningFileList activity;
    private int txtCount;
    private int epubCount;
    /**
     * Type code sent with each hit: 1 for TXT, 2 for EPUB.
     */
    private int fileType = 0;
    private final FileFilter filter = new BookFileFilter(this);

    /**
     * Time of the last count-only progress update, used to send those updates at most every 200
     * ms.
     */
    private long lastPublishTime;
    private int totalScanned;
    private int depth = 0;
    private String statusText;

    ScanTask(ActivityScanningFileList activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... values) {
        scanDirectory(ActivityScanningFileList.selectedDir);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        activity.foundFiles.clear();
        activity.foundFiles.addAll(activity.foundPaths);
        activity.foundFiles.addAll(activity.foundNames);
        // free memory for gc.
        activity.foundNames.clear();
        activity.foundPaths.clear();

        activity.scanAdapter.notifyDataSetChanged();
        activity.scanDialog.dismiss();

        activity.scanTask = null;

        activity.updateEmptyState();

        System.gc();
        activity.allowScreenOff();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // An empty values array is a count-only update from scanDirectory; otherwise values holds
        // the found File and its type code.
        if (values.length != 0) {
            // show found file
            File file = (File) values[0];
            int fileType = (Integer) values[1];
            if (fileType == 2) {
                activity.foundPaths.add(file);
            } else if (fileType == 1)
                activity.foundNames.add(file);
        }

        // update dialog ui.
        statusText = "已扫描了" + totalScanned + "个文件";
        activity.scanDialog.setTitleText(statusText);
        statusText = "找到:TXT(" + txtCount + ") EPUB(" + epubCount + ")";
        activity.scanDialog.setCount(statusText);

        // Rebuilt from scratch each time, so EPUBs stay ahead of TXTs in the list.
        activity.foundFiles.clear();
        activity.foundFiles.addAll(activity.foundPaths);
        activity.foundFiles.addAll(activity.foundNames);

        activity.scanAdapter.notifyDataSetChanged(); // trigger ListView to
        // update its content
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        statusText = "已扫描了" + "0" + "个文件";
        activity.scanDialog.setTitleText(statusText);
        statusText = "扫描到" + "0" + "本书";
        activity.scanDialog.setCount(statusText);
        lastPublishTime = System.currentTimeMillis();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.scanAdapter.notifyDataSetChanged();
        activity.scanTask = null;
        activity.allowScreenOff();
        return;
    }

    // recursive implementation

    private void scanDirectory(File directory) {
        File[] files = directory.listFiles(filter);

        if (files == null) {
            // not a directory or not readable
            return;
        }

        // Counts every entry of the directory, not just the filtered ones: a folder of 30 entries
        // holding 2 books adds 30.
        String[] filenames = directory.list();
        if (filenames == null)
            return;

        totalScanned += filenames.length;

        long time = System.currentTimeMillis();
        if (time - lastPublishTime > 200) {
            publishProgress();
            lastPublishTime = time;
        }

        // handle scanned files
        for (int i = 0; i < files.length; i++) {
            if (activity.scanTask.isCancelled())
                break;

            if (files[i].isDirectory()) {

                // Recursion stops at depth 7. The selected directory is depth 0, so folders down
                // to seven levels below it are listed and deeper ones are skipped.
                if (depth < 7) {
                    depth++;
                    scanDirectory(files[i]);
                    depth--;
                }

            } else {
                if (activity.scanTask.isCancelled())
                    break;

                // Skips files under 10 KB: 9,000 bytes is about 8.79 KB and is dropped, while
                // 10,240 bytes is exactly 10 and is kept.
                if (fileSizeKb(files[i]) < 10) {
                    continue;
                }

                if (getExtension(files[i].getName().toString()).equalsIgnoreCase("txt")) {
                    txtCount++;
                    fileType = 1;
                } else if (getExtension(files[i].getName().toString()).equalsIgnoreCase("epub")) {
                    epubCount++;
                    fileType = 2;
                }
                // each time found a file, publish it.
                ScanTask.this.publishProgress(files[i], fileType);
            }

        }
    }

    private double fileSizeKb(File f) {
        return (f.length() / 1024.0);
    }

    public String getExtension(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');

            if ((i > -1) && (i < (filename.length() - 1))) {
                return filename.substring(i + 1);
            }
        }
        return filename;
    }
}
