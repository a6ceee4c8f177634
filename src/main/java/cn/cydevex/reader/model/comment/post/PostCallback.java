/*
 * Reports whether publishing succeeded, with the error message on failure.
 */
package cn.cydevex.reader.model.comment.post;

public interface PostCallback {
    void onComplete(boolean success, String errorMsg);
}
