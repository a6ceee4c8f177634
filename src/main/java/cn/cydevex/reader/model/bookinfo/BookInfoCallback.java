/*
 * Reports whether a book detail load succeeded, with an error message.
 */
package cn.cydevex.reader.model.bookinfo;

public interface BookInfoCallback {
    void onResult(boolean succ, String errMsg);
}
