/*
 * One category's name, description and its hot, end and new book lists.
 */
package cn.cydevex.reader.model.listing;

public interface CategoryItem {
    String getName();
    String getDescription();
    RefreshableResource getHotList();
    RefreshableResource getEndList();
    RefreshableResource getNewList();
}
