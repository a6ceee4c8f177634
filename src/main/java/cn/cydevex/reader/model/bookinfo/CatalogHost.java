/*
 * Lets a caller register a listener for a book's chapter catalog.
 */
package cn.cydevex.reader.model.bookinfo;

public interface CatalogHost {
    void setListener(CatalogListener listener);
}
