/*
 * Entry point for the hot ranking, recommendations and the category and rank catalogs.
 */
package cn.cydevex.reader.model.listing;

public interface ListingProvider {
    RefreshableResource getHotRank();

    CategoryCatalog getCategoryCatalog();

    RankCatalog getRankCatalog();

    RefreshableResource getRecommend();
}
