package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;

import cn.cydevex.image.BitmapUtils;
import cn.cydevex.net.BaseTask;
import cn.cydevex.net.DownloadTask;
import cn.cydevex.net.TaskCallback;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;
import cn.cydevex.util.CommonUtils;

/**
 * ImageView for covers, avatars and ad pictures given by URL or by cover id. The file is
 * downloaded once into the cache directory and decoded to the view's size; until it is shown, a
 * book's name is drawn as a one-character label card.
 */
public class KDImageView extends ImageView {

    /**
     * Decoded images shared by all views, keyed by URL, so rows that are bound again show at once.
     * An eighth of the heap, counted in kilobytes.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
                }
            };

    /** Decode size used before the view is laid out. */
    private static final int DEFAULT_DECODE_SIZE = 480;

    /** First character of the book name, drawn by ImageLabelDrawable; null for no card. */
    String label;
    /** Told each time a requested image is shown. */
    OnLoadCompleteListener loadListener;
    /** The URL whose image this view should show now; replies for other URLs are dropped. */
    private String imageUrl;
    /** True while the label card, not a loaded image, is showing. */
    private boolean showingLabel;

    public KDImageView(Context context) {
        super(context);
    }

    public KDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KDImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSuccessListener(OnLoadCompleteListener listener) {
        loadListener = listener;
    }

    /**
     * Shows the image at the URL. The view is emptied while it loads, and stays empty for a null
     * or empty URL or a failed download.
     */
    public void setImageUrl(String url) {
        load(url, null);
    }

    /**
     * Shows the cover with this id from the cover server, with the name's label card while it
     * loads or when it fails. An id of 0 or less means no cover, so only the card shows.
     */
    public void loadCover(int coverId, String name) {
        load(coverId > 0 ? ServerUrls.getCoverUrl() + "?id=" + coverId : null, name);
    }

    /**
     * Like loadCover(int, String), on a background of the given colour (-1 is white), for views
     * laid on a coloured page.
     */
    public void loadCover(int coverId, String name, int backgroundColor) {
        setBackgroundColor(backgroundColor);
        loadCover(coverId, name);
    }

    /**
     * A local book has no cover to download: only its label card is shown.
     */
    public void setLocalBookName(String name) {
        load(null, name);
    }

    private void load(String url, String name) {
        label = TextUtils.isEmpty(name) ? null : name.substring(0, 1);
        imageUrl = TextUtils.isEmpty(url) ? null : url;
        if (imageUrl == null) {
            showLabel();
            return;
        }

        Bitmap bitmap = memoryCache.get(imageUrl);
        if (bitmap != null) {
            showImage(bitmap);
            return;
        }
        showLabel();

        File file = getCacheFile(imageUrl);
        if (file.exists()) {
            showFile(imageUrl, file);
        } else {
            Reader reader = Reader.getInstance();
            if (reader != null) {
                // The task ends on the main thread; by then the view may want another URL.
                new DownloadTask(imageUrl, reader.getRequestHelper(), file.getPath(),
                        new CacheDownloadListener(this, imageUrl)).start();
            }
        }
    }

    /**
     * Decodes the cached file and shows it if the view still wants that URL. A file that does
     * not decode is deleted, so the next request downloads it again.
     */
    final void showFile(String url, File file) {
        if (!url.equals(imageUrl)) {
            return;
        }
        int size = Math.max(getWidth(), getHeight());
        Bitmap bitmap = BitmapUtils.loadSampledBitmap(file.getPath(),
                size > 0 ? size : DEFAULT_DECODE_SIZE);
        if (bitmap == null) {
            file.delete();
            return;
        }
        memoryCache.put(url, bitmap);
        showImage(bitmap);
    }

    private void showImage(Bitmap bitmap) {
        showingLabel = false;
        setImageBitmap(bitmap);
        if (loadListener != null) {
            loadListener.onComplete();
        }
    }

    /**
     * Draws the label card into a bitmap of the content size. Before layout the size is unknown,
     * so onSizeChanged draws it then.
     */
    private void showLabel() {
        showingLabel = true;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (label == null || width <= 0 || height <= 0) {
            setImageDrawable(null);
            return;
        }
        Bitmap card = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        // ImageLabelDrawable starts with restore(), which needs a saved state to pop.
        canvas.save();
        new ImageLabelDrawable(this).draw(canvas);
        setImageBitmap(card);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (showingLabel) {
            showLabel();
        }
    }

    /**
     * One file per URL, named by the URL's MD5, in the app's cache directory.
     */
    private File getCacheFile(String url) {
        File dir = new File(getContext().getCacheDir(), "imgcache");
        return new File(dir, CommonUtils.hash(url));
    }


    /**
     * Shows the downloaded file on the view that asked for it.
     */
    private static class CacheDownloadListener implements TaskCallback {
        private final KDImageView view;
        private final String url;

        CacheDownloadListener(KDImageView view, String url) {
            this.view = view;
            this.url = url;
        }

        @Override
        public void onTaskFinished(BaseTask task) {
            if (task.result.success) {
                view.showFile(url, new File(((DownloadTask) task).filePath));
            }
        }
    }
}
