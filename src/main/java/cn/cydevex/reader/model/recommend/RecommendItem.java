/*
 * One recommend list as seen by callers: summary fields, detail fetched on demand through
 * fetchDetail with its outcome sent to item listeners, and book editing followed by save, which
 * reports through the same listeners. getBook is indexed by position, while hasBook takes a book
 * id. isDirty tells whether save has unsent book changes to send.
 */
package cn.cydevex.reader.model.recommend;

import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.model.account.AvatarHolder;

import java.util.ArrayList;

public interface RecommendItem {
    public int getId();
    public String getTitle();
    public String getIntro();
    public int getFavorCount();
    public boolean isMyRecommend();
    public boolean isFavored();

    // Detail
    public int getCreatorId();
    public String getCreatorName();
    public AvatarHolder getAvatar();
    public String getCreateTime();
    public int getBookCount();
    public BookItem getBook(int index);
    public boolean hasBook(int bookId);
    public boolean isEditable();
    public void fetchDetail();

    public void addListener(RecommendItemListener listener);
    public void removeListener(RecommendItemListener listener);

    // For edit
    public void updateBook(BookItem book, String intro);// book can be RecommendBook and Book
    public void removeBook(int index);
    public void sortBooks(ArrayList idArray, ResultCallback callback);
    public void save();

    public ArrayList getTags();
    public boolean isDirty();
}
