/*
 * Reports a load result, whether it was a refresh, and any error message.
 */
package cn.cydevex.reader.model.comment.post;

public interface MyPostsCallback {
    void onComplete(boolean success, boolean refresh, String errorMsg);
}
