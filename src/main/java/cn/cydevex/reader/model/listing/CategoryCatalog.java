/*
 * Indexed read access to a set of categories: a count and a lookup by position.
 */
package cn.cydevex.reader.model.listing;

public interface CategoryCatalog {
    int getCount();
    CategoryItem getCategory(int index);
}
