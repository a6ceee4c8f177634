/*
 * Declares the paged book list contract: reading the loaded books and the server total,
 * refreshing, loading more, clearing, registering listeners and fetching search prompts.
 */
package cn.cydevex.reader.model;

public interface BookList {
    int getBookCount();

    BookItem getBook(int i);

    int getTotal();

    void refresh();

    void loadMore();

    boolean hasMore();

    void clear();

    void addListener(BookListListener listener);

    void removeListener(BookListListener listener);

    void searchPrompts(String keyword, PromptCallback callback);
}
