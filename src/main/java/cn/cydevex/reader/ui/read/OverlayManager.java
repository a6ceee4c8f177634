/*
 * Registers overlays by integer id and keeps at most one of them visible. show always calls hide
 * first, so the previous overlay is put away before the requested one appears. hide in turn saves
 * custom colors when the color picker was current, clears the not-fullscreen window flag and
 * resumes auto reading.
 */
package cn.cydevex.reader.ui.read;

import android.view.View;
import android.view.WindowManager;

import java.util.TreeMap;

class OverlayManager {

	final ActivityRead activity;

	private TreeMap views;

	private ReadOverlay current;

	public OverlayManager(ActivityRead activity) {
		this.activity = activity;
		this.views = new TreeMap();
		this.current = null;
	}

	public boolean addView(Integer id, ReadOverlay v) {
		boolean b = false;

		if (this.views.containsKey(id))
			b = false;
		else {
			this.views.put(id, v);
			v.setVisibility(View.INVISIBLE);

			b = true;
		}

		return b;
	}

	public boolean show(Integer id) {
		this.hide();

		// An unknown id leaves current null, so after the hide above nothing is showing and
		// isShowing returns false.
		this.current = (ReadOverlay) views.get(id);

		boolean b = false;

		if (null == this.current) {
			b = false;
		} else {
			// Only id 13 forces the window out of fullscreen; the next hide clears the flag again.
			if (id.intValue() == 13) {
				this.activity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}

			this.current.setVisibility(View.VISIBLE);
			b = true;
		}

		return b;
	}

	public boolean isShowing() {
		return null != this.current;
	}

	public void hide() {
		if (null != this.current) {
			if (this.current == this.activity.colorPicker) {
				this.activity.saveCustomColors();
			}

			this.activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			this.current.setVisibility(View.INVISIBLE);
			this.current = null;

			this.activity.bookContentMgr.resumeAutoRead();
		}
	}

	public ReadOverlay getCurrent() {
		return this.current;
	}
}
