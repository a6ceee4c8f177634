/*
 * Chapter queries, reading-index control, listener registration and refresh checks; Catalog
 * implements it and Page.getCatalog returns it.
 */
package cn.cydevex.reader.model.cache;

public interface CatalogHost {

    int getCount();

    String getTitle(int position);

    int getReadingIndex();

    void setReadingIndex(int readingIndex);

    int getReadingChapterId();

    void addListener(CatalogListener listener);

    void removeListener(CatalogListener listener);

    boolean needsRefresh();

    boolean tryLoadCatalog();

}
