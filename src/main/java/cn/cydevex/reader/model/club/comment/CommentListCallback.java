/*
 * Reports whether a comment page loaded, with the error message on failure.
 */
package cn.cydevex.reader.model.club.comment;

public interface CommentListCallback {
    void onComplete(boolean success, String errorMsg);
}
