/*
 * Catalog of one book's chapters, created per CachedBookInfo; it stores the id, an empty chapter
 * list and the latest listener, which setListener replaces.
 */
package cn.cydevex.reader.model.bookinfo;

import java.util.ArrayList;

public class ChapterCatalog implements CatalogHost {
    private final int bookId;
    private final ArrayList chapters;
    private CatalogListener listener;

    public ChapterCatalog(int bookId) {
        this.bookId = bookId;
        chapters = new ArrayList();
    }

    @Override
    public void setListener(CatalogListener listener) {
        this.listener = listener;
    }
}
