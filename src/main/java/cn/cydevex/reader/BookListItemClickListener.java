package cn.cydevex.reader;

import android.view.View;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.bookshelf.BookshelfObserver;

/**
 * Handles the entries of the shelf's long-press menu, then closes the menu. Top moves the
 * long-pressed book to the front of the shelf, update asks the server for new chapters of the
 * shelf books, and delete removes the book the entry carries as its tag. Autobuy has nothing to
 * act on in this free reader and only closes the menu.
 */
class BookListItemClickListener implements View.OnClickListener {
	final ActivityBookList activity;

	BookListItemClickListener(ActivityBookList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_item_top:
				// Marks the book as just used, which sorts it first; the shelf then refreshes
				// this screen through onRefresh.
				Reader.getInstance().getBookModel().refreshBook(
						Reader.getInstance().getContentModel().getOrCreatePage(activity.longPressedId), false);
				break;
			case R.id.menu_item_update:
				// The answer arrives in the shelf, which refreshes this screen.
				Reader.getInstance().getBookModel().requestUpdate();
				break;
			case R.id.menu_item_delete:
				activity.deleteItem((BookshelfObserver) v.getTag());
				break;
			case R.id.menu_item_autobuy:
				break;
		}
		activity.dialogBuilder.dismiss();
	}
}
