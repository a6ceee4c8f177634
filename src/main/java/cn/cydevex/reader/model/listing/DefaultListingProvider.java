/*
 * Supplies the top-level book listing sources, creating each one lazily on first call and
 * returning the same instance afterwards. The hot ranking is a ListResource with category id -1,
 * which sends no category parameters, and the recommendation list is a BidUploadTask. Both cache
 * under fixed names in the internal cache directory. The two catalogs load their JSON when first
 * constructed.
 */
package cn.cydevex.reader.model.listing;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.ui.stats.BidUploadTask;

public class DefaultListingProvider implements ListingProvider {

    private ListResource hotRank;
    private CategoryCatalogLoader categoryCatalog;
    private RankCatalogLoader rankCatalog;
    private BidUploadTask recommend;

    @Override
    public RefreshableResource getHotRank() {
        if (hotRank == null) {
            String path = Reader.getInstance().getInternalCacheDir() + "hot_rank";
            hotRank = new ListResource(-1, 0, path);
        }
        return hotRank;
    }

    @Override
    public CategoryCatalog getCategoryCatalog() {
        if (categoryCatalog == null) {
            categoryCatalog = new CategoryCatalogLoader();
        }
        return categoryCatalog;
    }

    @Override
    public RankCatalog getRankCatalog() {
        if (rankCatalog == null) {
            rankCatalog = new RankCatalogLoader();
        }
        return rankCatalog;
    }

    @Override
    public RefreshableResource getRecommend() {
        if (recommend == null) {
            String path = Reader.getInstance().getInternalCacheDir() + "tuijian_list";
            recommend = new BidUploadTask(path);
        }
        return recommend;
    }

}
