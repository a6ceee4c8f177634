/*
 * Reports a post-list load result, whether it was a refresh, and any error.
 */
package cn.cydevex.reader.model.comment.post;

public interface PostListCallback {
    void onComplete(boolean success, boolean refresh, String errorMsg);
}
