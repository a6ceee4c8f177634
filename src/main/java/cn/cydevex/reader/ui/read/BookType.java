/*
 * Lists the three kinds of book the reader handles, with a lookup from ordinal.
 */
package cn.cydevex.reader.ui.read;

/**
 * 书籍类型
 *
 */
public enum BookType {
    //在线书籍
    kOnlineBook,
    //epub
    kLocalEpubBook,
    //txt
    kLocalTxtBook;

    /**
     * Any index outside 0 to values().length-1 falls back to kOnlineBook.
     */
    public static BookType fromIndex(int index) {
        if (index >= 0 && index < values().length) {
            return values()[index];
        }
        return kOnlineBook;
    }
}
