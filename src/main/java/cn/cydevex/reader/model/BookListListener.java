/*
 * Declares callbacks for a book list finishing a load or being cleared.
 */
package cn.cydevex.reader.model;

public interface BookListListener {
    void onLoaded(boolean isLoadMore, boolean succeed);
    void onCleared();
}
