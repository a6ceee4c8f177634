/*
 * Selects which post list and endpoint PostListTask and PostListManager use.
 */
package cn.cydevex.reader.model.comment.post;

public enum PostListType {
    kHotPost,
    kNewPost,
}
