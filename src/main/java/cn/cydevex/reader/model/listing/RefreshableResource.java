/*
 * A book list that can report when its data should be fetched again.
 */
package cn.cydevex.reader.model.listing;

import cn.cydevex.reader.model.BookList;

public interface RefreshableResource extends BookList {
    boolean needsRefresh();
}
