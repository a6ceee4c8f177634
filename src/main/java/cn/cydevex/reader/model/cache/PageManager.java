/*
 * Caches one Book per page type in a SparseArray and creates it on first request, so repeated
 * calls with the same type return the same object.
 */
package cn.cydevex.reader.model.cache;

import android.util.SparseArray;

public class PageManager implements PageProvider {

    SparseArray pages = new SparseArray();

    @Override
    public Page getPage(int type) {
        return getOrCreatePage(type);
    }

    public Book getOrCreatePage(int type) {
        Book page = (Book) pages.get(type);
        if (null == page) {
            page = new Book(type);
            pages.put(type, page);
        }
        return page;
    }
}
