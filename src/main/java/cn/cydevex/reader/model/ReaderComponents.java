/*
 * Declares the lifecycle calls reset, init and release, plus getters for the reader's model parts.
 */
package cn.cydevex.reader.model;

import cn.cydevex.reader.model.author.AuthorSource;
import cn.cydevex.reader.model.bookshelf.BookshelfStore;
import cn.cydevex.reader.model.cache.PageProvider;
import cn.cydevex.reader.model.listing.ListingProvider;
import cn.cydevex.reader.model.recommend.RecommendRepository;
import cn.cydevex.reader.model.search.SearchSource;
import cn.cydevex.reader.ui.local_read.bookshelf.BookshelfManager;

public interface ReaderComponents {
    void reset();
    void init();
    void release();

    /**
     * Return types, not names, tell what each getter yields: getBookInfo and getDownloadInfo both
     * give a SearchSource, getOnlineConfig gives an AuthorSource and getPageState gives a
     * NoDisturbSetting.
     */
    SearchSource getBookInfo();
    SearchSource getDownloadInfo();
    PageProvider getStorage();
    BookshelfManager getLocalReader();
    BookshelfStore getLayoutInfo();
    ReaderSettings getSettings();
    AuthorSource getOnlineConfig();
    ListingProvider getBookSource();
    RecommendRepository getReaderState();
    NoDisturbSetting getPageState();
}
