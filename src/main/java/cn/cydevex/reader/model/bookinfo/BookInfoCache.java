/*
 * Keeps one process-wide map from book id to a weakly held CachedBookInfo. Callers asking for the
 * same id share one instance while something else still references it. After that instance is
 * collected, the next call builds a fresh one and stores a new reference under the id.
 */
package cn.cydevex.reader.model.bookinfo;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

public class BookInfoCache {
    private SparseArray infos;

    static BookInfoCache getInstance() {
        return INSTANCE;
    }

    private static final BookInfoCache INSTANCE;
    static {
        INSTANCE = new BookInfoCache();
    }

    public BookInfoCache() {
        infos = new SparseArray();
    }

    CachedBookInfo getInfo(int bookId) {
        CachedBookInfo info = null;
        WeakReference ref = (WeakReference)infos.get(bookId);
        if (null != ref) {
            info = (CachedBookInfo)ref.get();
        }

        if (null == info) {
            info = new CachedBookInfo(bookId);
            infos.append(bookId, new WeakReference(info));
        }

        return info;
    }
}
