/*
 * Imports each selected path into the bookshelf on a background thread while the activity's
 * overlay shows progress. Afterwards it sorts the shelf, shows an error toast if a path failed and
 * finishes the activity with RESULT_OK. doInBackground builds the progress text and stores it in
 * statusText; publishProgress carries no values, so onProgressUpdate only copies that field to the
 * overlay.
 */
package cn.cydevex.reader.ui.local_read;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.cydevex.reader.ui.widget.ToastUtil;

public class ImportTask extends AsyncTask {
    final ActivityScanningFileList activity;
    /**
     * These mirror the codes returned by the bookshelf's addBook: -1 unsupported, -2 save failure
     * and -3 added. The starting -4 in lastResultCode matches none of them, so no toast appears
     * when every path is added.
     */
    private final int zipErrorCode;
    private final int dbErrorCode;
    private final int importingCode;
    private int resultCode ;
    private String statusText;
    private int lastResultCode;

    public ImportTask(ActivityScanningFileList activity) {
        super();
        this.activity = activity;
        this.zipErrorCode = -1;
        this.dbErrorCode = -2;
        this.importingCode = -3;
        this.resultCode = 0;
        this.lastResultCode = -4;
    }
    @Override
    protected Object doInBackground(Object... params) {
        for (int i = 0; i < activity.selectedPaths.size(); i++) {

            if (activity.importTask.isCancelled())
                break;

            resultCode = activity.bookStore.addBookPath((String) activity.selectedPaths.get(i));

            // The count shown is the zero-based index of the path just added, so after the first
            // of 5 books the overlay reads 0/5.
            if (resultCode == importingCode) {
                statusText = "正在导入  " + i + "/" + activity.selectedPaths.size();
                this.publishProgress();
            }
            else{
                lastResultCode = resultCode;
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        activity.bookStore.sortBooks();

        activity.overlay.reset();

        // The last path that failed decides which toast is shown.
        if (lastResultCode == zipErrorCode) {
            ToastUtil.show(activity, "书籍解压缩异常！", Toast.LENGTH_SHORT);
        } else if (lastResultCode == dbErrorCode) {
            ToastUtil.show(activity, "本机数据库！", Toast.LENGTH_SHORT);
        }

        activity.setResult(Activity.RESULT_OK);
        activity.finish();

    }

    protected void onPreExecute() {
        super.onPreExecute();
        statusText = "正在导入  " + "0" + "/" + activity.selectedPaths.size();
        activity.overlay.setMessage(statusText);
    }
    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        activity.overlay.setMessage(statusText);

    }

}
