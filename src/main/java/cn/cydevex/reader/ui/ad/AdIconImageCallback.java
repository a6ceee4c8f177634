/*
 * Listens for the download of an ad dialog's logo image. On success it decodes the file, which now
 * has a local path, and shows it in the dialog's icon view; on failure it does nothing.
 */
package cn.cydevex.reader.ui.ad;

import android.graphics.BitmapFactory;

import cn.cydevex.reader.model.download.ImageDownloadListener;
import cn.cydevex.reader.model.download.ImageDownloader;

class AdIconImageCallback implements ImageDownloadListener {
    final AdDialog dialog;

    AdIconImageCallback(AdDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onImageDownloaded(ImageDownloader imgModel, boolean successful) {
        if (successful) {
            String path = dialog.adModel.getLogoImage().getLocalPath();
            dialog.iconBitmap = BitmapFactory.decodeFile(path);
            dialog.iconView.setImageBitmap(dialog.iconBitmap);
        }
    }
}
