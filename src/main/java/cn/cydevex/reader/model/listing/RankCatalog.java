/*
 * Indexed access to ranking lists: the count, and a display name and book list for each position.
 */
package cn.cydevex.reader.model.listing;

public interface RankCatalog {
    int getCount();
    String getName(int index);
    RefreshableResource getResource(int index);
}
