/*
 * Base layout for overlays on the reading screen that can report whether a point lies inside their
 * visible area.
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ReadOverlay extends LinearLayout {
	protected Rect visibleRect;

	public ReadOverlay(Context context) {
		super(context);

		this.visibleRect = null;
	}

	public ReadOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.visibleRect = null;
	}

	/**
	 * Reuses one Rect and refills it from getGlobalVisibleRect on each call, so x and y must be in
	 * those same global coordinates.
	 */
	public boolean containsPoint(int x, int y) {
		if (null == this.visibleRect) {
			this.visibleRect = new Rect();
		}

		this.getGlobalVisibleRect(this.visibleRect);

		return this.visibleRect.contains(x, y);
	}
}
