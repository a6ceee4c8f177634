/*
 * Holds a club's new and hot posts as two lists filled by PostListTask, one page per loadPosts
 * call. The two lists share total and maxTime. Only the hot list advances offset, which counts
 * every hot post added and is sent with the next hot request. maxTime comes from each response's
 * min_t and is sent back as max_t, so pages continue from the last one.
 */
package cn.cydevex.reader.model.comment.post;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.cydevex.reader.model.club.comment.PostSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListManager {
    // 获取帖子列表
    int total = 0;
    /**
     * Set after each parsed page to whether the new list holds any post, so it is false only while
     * that list stays empty.
     */
    private boolean newHasMore = true;
    private boolean hotHasMore = true;
    int offset = 0;
    long maxTime = 0;
    List newPosts = new ArrayList();
    List hotPosts = new ArrayList();

    public List getNewPosts() {
        return newPosts;
    }

    public List getHotPosts() {
        return hotPosts;
    }

    /**
     * total is overwritten by whichever list type loaded last.
     */
    public boolean hasMoreNewPosts() {
        return total > newPosts.size();
    }

    public boolean hasMoreHotPosts() {
        return total > hotPosts.size();
    }

    public boolean isNewHasMore() {
        return newHasMore;
    }

    public boolean isHotHasMore() {
        return hotHasMore;
    }

    public boolean removeNewPost(long pid) {
        Iterator iterator = newPosts.iterator();
        boolean found = false;
        while (iterator.hasNext()) {
            PostSummary post = (PostSummary) iterator.next();
            if (post.getPostId() == pid) {
                newPosts.remove(post);
                found = true;
                break;
            }
        }
        return found;
    }

    public boolean removeHotPost(long pid) {
        Iterator iterator = hotPosts.iterator();
        boolean found = false;
        while (iterator.hasNext()) {
            PostSummary post = (PostSummary) iterator.next();
            if (post.getPostId() == pid) {
                hotPosts.remove(post);
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * offset is cleared only here. A refresh in PostListTask resets maxTime but not offset.
     */
    public void resetOffset() {
        offset = 0;
    }

    private PostListTask task;

    public void loadPosts(long cid, boolean reload,
                           PostListCallback callback,
                           PostListType type) {
        if (null != task) {
            task.request.cancelTask();
        }

        task = new PostListTask(this, cid, reload, callback, type);
        task.execute();
    }

    final void parsePosts(JSONObject json, PostListType type) {
        if (!json.has("posts")) {
            return;
        }

        if (json.has("min_t")) {
            maxTime = json.optLong("min_t", 0);
        }

        // Every post on the page is built with the response's cid, which is 0 if the field is
        // missing.
        long cid = json.optLong("cid");
        JSONArray array = json.optJSONArray("posts");
        try {
            if (type == PostListType.kNewPost) {
                for (int i = 0, count = array.length(); i < count; ++i) {
                    PostSummary post = new PostSummary(cid, array.getJSONObject(i));
                    newPosts.add(post);
                }
                newHasMore = !newPosts.isEmpty();
            } else {
                for (int i = 0, count = array.length(); i < count; ++i) {
                    PostSummary post = new PostSummary(cid, array.getJSONObject(i));
                    hotPosts.add(post);
                    // Example: two hot pages of 10 posts leave offset at 20 until resetOffset is
                    // called.
                    ++offset;
                }
                hotHasMore = !hotPosts.isEmpty();
            }
        } catch (JSONException e) {

        }
    }
}
