/*
 * Listens for the download of an ad dialog's cover picture. On success it decodes the file, which
 * now has a local path, and shows it in the dialog's cover view; on failure it does nothing.
 */
package cn.cydevex.reader.ui.ad;

import android.graphics.BitmapFactory;

import cn.cydevex.reader.model.download.ImageDownloadListener;
import cn.cydevex.reader.model.download.ImageDownloader;

class AdCoverImageCallback implements ImageDownloadListener {
    final AdDialog dialog;

    AdCoverImageCallback(AdDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onImageDownloaded(ImageDownloader imgModel, boolean successful) {
        if (successful) {
            String path = dialog.adModel.getPicImage().getLocalPath();
            dialog.coverBitmap = BitmapFactory.decodeFile(path);
            dialog.coverView.setImageBitmap(dialog.coverBitmap);
        }
    }
}
