/*
 * Turns a tap on a catalog row into a chapter change on the book, then opens the reading screen
 * for the same book and closes the catalog.
 */
package cn.cydevex.reader.ui.local_read.epub;

import android.view.View;
import android.widget.AdapterView;

import cn.cydevex.reader.ui.local_read.bookshelf.LocalCatalogItemView;
import cn.cydevex.reader.ui.read.ActivityRead;
import cn.cydevex.reader.ui.read.BookType;

class CatalogItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityEpubCatalog catalog;
	
    CatalogItemClickListener(ActivityEpubCatalog theCatalog) {
	catalog = theCatalog;
    }
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
			    long id) {
	int chapterId = ((LocalCatalogItemView)view).getLocalCatalogItemId();
	// In kInReading mode the chapter text is loaded at once; otherwise only the index and a zero
	// offset are saved.
	if (ActivityEpubCatalog.readMode == ReadMode.kInReading)
	    catalog.book.jumpToChapter(chapterId);
	else
	    catalog.book.selectChapter(chapterId);
	ActivityRead.start(catalog, catalog.bookId, BookType.kLocalEpubBook);
	catalog.finish();			
    }
}
