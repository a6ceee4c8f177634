package cn.cydevex.reader.model;

/**
 * One book of an online list, as the list views read it. Book implements it.
 */
public interface BookItem extends cn.cydevex.reader.model.bookshelf.BookshelfObserver {
    int getId();

    String getName();

    String getAuthor();

    String getCategory();

    String getStatusText();

    String getDescription();

    int getRecommendRank();

    /**
     * The list's "img" value for the cover.
     */
    int getCover();

    /**
     * Second line of a list row: author and category.
     */
    String getSubtitle();
}
