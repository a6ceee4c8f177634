/*
 * Declares keyword search, access to the result list, keyword suggestions, and a callback for
 * suggestion changes.
 */
package cn.cydevex.reader.model.search;

import cn.cydevex.reader.model.BookList;

import java.util.List;

public interface SearchSource {
    void search(String keyword);
    BookList getKeywordSource();
    List getSuggestions();
    void setCallback(SearchCallback callback);
}
