/*
 * Shows one app screenshot. If the image already has a local file, it is decoded at once.
 * Otherwise a placeholder is shown and a download is started with this view as the listener.
 */
package cn.cydevex.reader.ui.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.download.ImageDownloadListener;
import cn.cydevex.reader.model.download.ImageDownloader;

class AppScreenshotView extends ImageView implements ImageDownloadListener
{
    final ActivityAppInfo owner;
    private ImageDownloader imageInfo;
    private Bitmap bitmap;

    public AppScreenshotView(ActivityAppInfo owner, Context context)
    {
        super(context);
        this.owner = owner;
    }

    final void bindImage(ImageDownloader image)
    {
        this.imageInfo = image;
        String imagePath = image.getLocalPath();
        if (imagePath != null)
        {
            this.bitmap = BitmapFactory.decodeFile(imagePath);
            setImageBitmap(bitmap);
        }
        else
        {
            setImageResource(R.drawable.bg_default_book);
            image.download(this);
        }
    }

    @Override
    public void onImageDownloaded(ImageDownloader loader, boolean success)
    {
        // A failed download leaves the placeholder in place. On success, the file at the loader's
        // local path replaces it.
        if (success)
        {
            bitmap = BitmapFactory.decodeFile(loader.getLocalPath());
            setImageBitmap(bitmap);
        }
    }
}
