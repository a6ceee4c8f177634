/*
 * Handles the club list reply. On success it saves the JSON to disk, rebuilds the books, clears
 * the stale flag and stamps the fetch time. Listeners get onChanged whether or not the request
 * succeeded.
 */
package cn.cydevex.reader.model.club;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

import java.util.ArrayList;

class BookClubCallback implements TaskCallback{

	final BookClubList owner;
	BookClubCallback(BookClubList owner){
		this.owner = owner;
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		if (task.result.success) {
			//save to file
			owner.saveToFile(task.result.json);
			owner.parseBooks(task.result.json, false);
			owner.stale = false;
			owner.lastFetchTime = System.currentTimeMillis();
			
		}

		for (BookClubListener listener : (ArrayList<BookClubListener>) owner.listeners) {
			listener.onChanged();
		}
	}
	
}
