/*
 * Holds the data for one row of the personal book list, which BookItemView shows.
 */
package cn.cydevex.reader.ui.account.zhanghao;

class BookItem {
    public String bookName;
    public int flag;
    final ActivityPersonalBookList activity;
    BookItem(ActivityPersonalBookList a) {
        activity = a;
    }

    public int bookId;
    public int chapterCount;
    public String latestChapter;
    public int readChapter;
}
