/*
 * Marker interface for bookshelf observers; it declares no methods.
 */
package cn.cydevex.reader.model.bookshelf;

public interface BookshelfObserver {
}
