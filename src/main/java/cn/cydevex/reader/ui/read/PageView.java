/*
 * Draws one page of laid-out text, either whole or clipped at a vertical offset, and can render
 * itself into an offscreen bitmap. bind supplies the TextLayout and PageContent and has to come
 * before getCacheBitmap or a draw with content, because both use the layout. In full mode onDraw
 * copies the cached bitmap once getCacheBitmap has filled it. Otherwise, or while the cache is
 * stale, it asks the layout to draw the text directly, adding a shared day or night bottom image
 * in bottom mode.
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.reflect.Method;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ReaderSettings;

public class PageView extends View {
	/**
	 * Shared by all instances and decoded on the first bottom-mode draw that needs one;
	 * recycleCache leaves these alone.
	 */
	private static Bitmap nightBottomBitmap;

	private static Bitmap dayBottomBitmap;

	// page to draw
	private PageContent content;

	// page text layout
	private TextLayout layout;

	// draw mode
	private DrawMode drawMode = DrawMode.kDrawFull;

	// clip offset in top/bottom mode
	private int drawTop;

	// cache bitmap
	private Bitmap pageBitmap;

	// canvas of the cache bitmap
	private Canvas pageCanvas;

	/**
	 * True once pageBitmap holds the current content; setContent, invalidateCache and recycleCache
	 * clear it.
	 */
	private boolean pageCached;

	// reader settings
	private ReaderSettings settings;

	public PageView(Context context) {
		super(context);

		this.settings = Reader.getAppInstance().getSettings();
	}

	public void bind(TextLayout layout, PageContent content) {
		this.layout = layout;
		this.content = content;

		// enable layer
		this.enableSoftwareLayer();
	}

	public void recycleCache() {
		if (null != this.pageBitmap) {
			this.pageBitmap.recycle();
			this.pageBitmap = null;
		}
		this.pageCanvas = null;
		this.pageCached = false;
	}

	public void invalidateCache() {
		this.pageCached = false;
	}

	/**
	 * A size change rebuilds the bitmap: a 480x800 cache after setLayout(720, 1280, ...) is
	 * recycled and recreated at 720x1280. The page is then redrawn only if pageCached is false.
	 */
	public Bitmap getCacheBitmap() {
		if (null != this.pageBitmap
				&& (this.pageBitmap.getWidth() != this.layout.getWidth() || this.pageBitmap
						.getHeight() != this.layout.getHeight())) {
			this.recycleCache();
		}

		if (null == this.pageBitmap) {
			this.pageBitmap = Bitmap.createBitmap(this.layout.getWidth(),
					this.layout.getHeight(), Bitmap.Config.RGB_565);

			this.pageCanvas = new Canvas(this.pageBitmap);
		}

		if (null != this.pageCanvas && !this.pageCached) {
			// draw the background
			Drawable background = this.getBackground();

			if (null != background)
				background.draw(this.pageCanvas);

			// pageCached is still false here, so draw goes through onDraw's layout branch and
			// writes the text into the cache, not the old bitmap.
			this.draw(pageCanvas);

			this.pageCached = true;
		}

		return this.pageBitmap;
	}

	/**
	 * Looks up setLayerType by reflection and asks for the software layer type (1). If the lookup
	 * or the call throws, the error is printed and the view keeps its current layer.
	 */
	private void enableSoftwareLayer() {
		try {
		    Method method = View.class.getMethod("setLayerType", new Class[]
		 {Integer.TYPE, Paint.class});
		    method.invoke(this, new Object[]{1, null});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * New content makes the cache stale, so full-mode draws render the text directly until
	 * getCacheBitmap is called again.
	 */
	public void setContent(PageContent content) {
		this.content = content;
		this.pageCached = false;

		invalidate();
	}

	public void setDrawMode(DrawMode mode) {
		this.drawMode = mode;
		this.invalidate();
	}

	/**
	 * pageYOffset is the clip boundary: top mode keeps the rows above it, bottom mode the rows
	 * below it, and the bottom image starts there.
	 */
	public void setDrawModeAndTop(DrawMode mode, int pageYOffset) {
		this.drawMode = mode;
		this.drawTop = pageYOffset;
		this.invalidate();
	}

	public PageContent getContent() {
		return this.content;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (DrawMode.kDrawFull == this.drawMode && this.pageCached) {
			canvas.drawBitmap(this.pageBitmap, 0, 0, null);
		} else {
			Bitmap bitmap = null;

			// Night or day is read from the settings on each draw, so a night-mode switch shows on
			// the next bottom-mode draw.
			if (DrawMode.kDrawBottom == this.drawMode) {
				if (this.settings.isNightMode()) {
					if (null == nightBottomBitmap) {
						nightBottomBitmap = BitmapFactory.decodeResource(
								this.getResources(),
								R.drawable.bottom_img_night);
					}

					bitmap = nightBottomBitmap;
				} else {
					if (null == dayBottomBitmap) {
						dayBottomBitmap = BitmapFactory.decodeResource(
								this.getResources(),
								R.drawable.bottom_img_day);
					}

					bitmap = dayBottomBitmap;
				}
			}

			if (null != this.content)
				this.layout.drawPage(canvas, this.content, 0, 0, this.drawMode,
						this.drawTop, bitmap);
		}
	}
}
