/*
 * Reports whether a reply action succeeded, with the error message on failure.
 */
package cn.cydevex.reader.model.club.comment;

public interface ReplyCallback {
    void onComplete(boolean success, String errorMsg);
}
