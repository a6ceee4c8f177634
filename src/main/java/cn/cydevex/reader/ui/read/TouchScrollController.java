/*
 * Scrolls the reading view vertically, either by finger drags or by 50 ms auto scroll ticks that
 * AutoScrollHandler delivers while no finger is down. Both paths go through scrollBy. scrollBy
 * keeps pageOffset between 0 and the page height. When the offset reaches the height, it resets
 * the offset to 0 and advances the book source by the current page's text length. It then redraws
 * the current page below the offset and the next page above it.
 */
package cn.cydevex.reader.ui.read;

import android.os.Handler;
import android.view.MotionEvent;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ReaderSettings;

class TouchScrollController {
	final ViewBookContentMgr manager;

	/**
	 * Nonzero while a finger is down; AutoScrollHandler only reschedules and does not scroll while
	 * it is set.
	 */
	long downTime;

	private int downX;

	private int downY;

	// auto scroll
	ReaderSettings settings;

	/**
	 * Fraction of a pixel carried from one auto scroll tick to the next.
	 */
	double scrollRemainder;

	Handler handler;

	TouchScrollController(ViewBookContentMgr contentMgr) {
		this.manager = contentMgr;
		this.settings = Reader.getAppInstance().getSettings();
		this.handler = new AutoScrollHandler(this);
	}

	public void startAutoScroll() {
		this.scheduleTick();
	}

	/**
	 * After this the handler is null, so no later call may schedule or pause a tick.
	 */
	public void release() {
		this.handler.removeMessages(1);
		this.handler = null;
	}

	public void pauseAutoScroll() {
		this.handler.removeMessages(1);
	}

	/**
	 * Each call replaces any pending tick and fires after 50 ms, so at most one message 1 is
	 * queued.
	 */
	final void scheduleTick() {
		this.handler.removeMessages(1);
		this.handler.sendEmptyMessageDelayed(1, 50);
	}

	private int pageOffset;

	private int lastTouchY;

	public boolean onTouchEvent(MotionEvent event) {
		boolean b = true;

		int newX = (int) event.getX();
		int newY = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.lastTouchY = newY;

			this.downTime = System.currentTimeMillis();
			this.downX = newX;
			this.downY = newY;
			break;
		case MotionEvent.ACTION_MOVE:
			// The offset follows the finger's vertical movement in pixels, positive when it moves
			// down.
			if (newY != this.lastTouchY) {
				this.scrollBy(newY - this.lastTouchY);
				this.lastTouchY = newY;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			this.downTime = 0;
			break;
		case MotionEvent.ACTION_UP: {
			long duration = System.currentTimeMillis() - this.downTime;
			int offset = (int) Math.sqrt(Math.pow(this.downX - newX, 2.0)
					+ Math.pow(this.downY - newY, 2.0));

			// A touch counts as a tap when it is short and small (under 100 ms and 30 px) or
			// barely moves (under 10 px); 300 ms with 8 px still taps.
			if ((duration < 100 && offset < 30) || offset < 10) {
				this.onTap();
			}

			this.downTime = 0;
		}
			break;
		default:
			b = false;
		}

		return b;
	}

	public void onTap() {
		this.manager.readActivity.showAutoReadMenu();
	}

	/**
	 * With height 800, an offset of 795 + 6 = 801 resets to 0 and loads the next page. The method
	 * returns false only when that load fails, which stops auto scroll.
	 */
	boolean scrollBy(int offset) {
		this.pageOffset += offset;

		if (this.pageOffset < 0)
			this.pageOffset = 0;

		boolean b = false;

		if (this.pageOffset >= this.manager.height) {
			this.pageOffset = 0;

			if (!this.turnToNextChapter()) {
				return b;
			}
		}

		b = true;

		// update
		this.refreshPages();
		
		return b;
	}

	final void refreshPages() {
		this.manager.currentPage.setDrawModeAndTop(DrawMode.kDrawBottom,
				this.pageOffset);
		this.manager.nextPage.setDrawModeAndTop(DrawMode.kDrawTop, this.pageOffset);
	}

	private boolean turnToNextChapter() {
		this.manager.bookSource.setIndex(this.manager.currentPage.getContent().getTextLength());
		this.manager.bookSource.setVisible(true);
		this.manager.loadCurrentPage();

		return this.manager.loadNextPage();
	}
}
