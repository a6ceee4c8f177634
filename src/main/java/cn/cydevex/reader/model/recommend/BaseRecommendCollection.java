/*
 * Holds recommendation entries in a raw list that subclasses fill, and gives bounds-checked access
 * by position plus a linear lookup by id.
 */
package cn.cydevex.reader.model.recommend;

import java.util.ArrayList;

public class BaseRecommendCollection implements RecommendCollection {
    protected final ArrayList items = new ArrayList();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RecommendItem getItem(int index) {
        // An out-of-range index, including any index on an empty list, yields null instead of
        // throwing.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return (RecommendItem) items.get(index);
    }

    /**
     * Scans in insertion order and returns the first match; every stored item must be a
     * RecommendBookList, or the cast throws.
     */
    public RecommendBookList findById(int id) {
        for (Object item : items) {
            RecommendBookList book = (RecommendBookList) item;
            if (book.getId() == id) {
                return book;
            }
        }
        return null;
    }
}
