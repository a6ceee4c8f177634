package cn.cydevex.reader;

import cn.cydevex.reader.model.Reader;

/**
 * Posted by the shelf screen's onResume once the local books have loaded; reports their count,
 * which the local read manager does only once.
 */
class PreloadRunnable implements Runnable {
	final ActivityBookList activity;

	PreloadRunnable(ActivityBookList activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Reader.getInstance().getLocalReadManager().reportBookCount();
	}
}
