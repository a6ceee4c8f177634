/*
 * Imports ActivityFileList's checkedPaths into the bookshelf in the background and reports
 * progress on the activity's loading overlay. Each path goes to addBookPath in order until the
 * task is cancelled. Afterwards the shelf is sorted, a toast reports an unzip or database code if
 * one was recorded, and the activity finishes with RESULT_OK.
 */
package cn.cydevex.reader.ui.local_read;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.cydevex.reader.ui.widget.ToastUtil;

public class ImportBooksTask extends AsyncTask {
    final ActivityFileList owner;
    private final int errorUnzip = -1;
    private final int errorDb = -2;
    private final int statusImporting = -3;
    private int resultCode = 0;
    /**
     * Starts at -4, which matches no toast case, so no toast appears unless some path returned a
     * code other than statusImporting.
     */
    private int lastResult = -4;
    private String progressText;

    public ImportBooksTask(ActivityFileList fileList) {
        this.owner = fileList;
    }

    @Override
    protected Object doInBackground(Object... params) {
        for (int i = 0; i < owner.checkedPaths.size(); i++) {
            if (!owner.importTask.isCancelled()) {
                resultCode = owner.bookStore
                        .addBookPath((String) owner.checkedPaths.get(i));
                if (resultCode == statusImporting) {
                    // The counter shows the zero-based index, so the first of three paths reads
                    // 0/3.
                    progressText = "正在导入  " + i + "/" + owner.checkedPaths.size();
                    publishProgress();
                } else {
                    lastResult = resultCode;
                }
            } else {
                break;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        owner.bookStore.sortBooks();
        owner.loadingOverlay.reset();
        // The toast reflects lastResult, the last error code returned for any path processed.
        if (lastResult == errorUnzip) {
            ToastUtil.show(owner, "书籍解压缩异常！", Toast.LENGTH_SHORT);
        } else if (lastResult == errorDb) {
            ToastUtil.show(owner, "本机数据库！", Toast.LENGTH_SHORT);
        }
        owner.setResult(Activity.RESULT_OK);
        owner.finish();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressText = "正在导入  0/" + owner.checkedPaths.size();
        owner.loadingOverlay.setMessage(progressText);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        owner.loadingOverlay.setMessage(progressText);
    }
}
