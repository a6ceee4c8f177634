package cn.cydevex.reader.model.bookshelf;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

class ShelfResultListener implements TaskCallback {
	final Bookshelf shelf;

	ShelfResultListener(Bookshelf sm) {
		shelf = sm;
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		// A failed task still calls importPreloadBooks, with null in place of the JSON text. A
		// null task does nothing.
		if (task != null) {
			if (task.result.success)
				shelf.importPreloadBooks(task.result.json.toString());
			else
				shelf.importPreloadBooks(null);
		}
	}
}
