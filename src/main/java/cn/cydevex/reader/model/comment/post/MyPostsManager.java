/*
 * Keeps the user's own posts and own comments as two lists, filled page by page by MyPostsTask and
 * MyPostCommentsTask. Both loaders share total and minTime. Each response overwrites total, and
 * minTime, taken from min_t, is sent as max_t by the next request of either kind.
 */
package cn.cydevex.reader.model.comment.post;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.cydevex.reader.model.club.comment.PostBrief;
import cn.cydevex.reader.model.club.comment.PostSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostsManager {
    int total = 0;
    long minTime = 0;
    private List posts = new ArrayList();
    private List comments = new ArrayList();

    /**
     * Compares the shared total with the posts list. For example, total 20 with 10 posts loaded
     * means more remain.
     */
    public boolean hasMorePosts() {
        return total > posts.size();
    }

    public boolean hasMoreComments() {
        return total > comments.size();
    }

    public List getPosts() {
        return posts;
    }

    public List getComments() {
        return comments;
    }

    /**
     * Removes the first post with this id and reports whether one was found.
     */
    public boolean removePost(long pid) {
        Iterator iterator = posts.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            PostSummary post = (PostSummary) iterator.next();
            if (post.getPostId() == pid) {
                // The loop stops right after List.remove, because advancing the iterator after
                // changing an ArrayList would throw ConcurrentModificationException.
                posts.remove(post);
                removed = true;
                break;
            }
        }
        return removed;
    }

    public boolean removeComment(long pid) {
        Iterator iterator = comments.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            PostBrief comment = (PostBrief) iterator.next();
            if (comment.getPostId() == pid) {
                comments.remove(comment);
                removed = true;
                break;
            }
        }
        return removed;
    }

    private MyPostCommentsTask commentsTask;

    public void loadComments(MyPostsCallback callback) {
        // The previous comments request is cancelled before a new task replaces it.
        if (null != commentsTask) {
            commentsTask.request.cancelTask();
        }

        commentsTask = new MyPostCommentsTask(this, callback);
        commentsTask.execute();
    }

    private MyPostsTask postsTask;

    public void loadPosts(MyPostsCallback callback) {
        if (null != postsTask) {
            postsTask.request.cancelTask();
        }

        postsTask = new MyPostsTask(this, callback);
        postsTask.execute();
    }

    /**
     * Nothing happens unless posts is present. A malformed entry stops the loop, and the posts
     * added before it are kept.
     */
    void parsePosts(JSONObject json) {
        if (!json.has("posts")) {
            return;
        }
        if (json.has("min_t")) {
            minTime = json.optLong("min_t", 0);
        }
        JSONArray array = json.optJSONArray("posts");
        int count = array.length();
        try {
            for (int i = 0; i < count; ++i) {
                JSONObject obj = array.getJSONObject(i);
                PostSummary post = new PostSummary(obj);
                posts.add(post);
            }
        } catch (JSONException e) {

        }
    }

    void parseComments(JSONObject json) {
        if (!json.has("comments")) {
            return;
        }
        // This min_t also becomes the starting point of the next posts request, since both lists
        // share minTime.
        if (json.has("min_t")) {
            minTime = json.optLong("min_t", 0);
        }
        JSONArray array = json.optJSONArray("comments");
        int count = array.length();
        try {
            for (int i = 0; i < count; ++i) {
                JSONObject obj = array.getJSONObject(i);
                PostBrief post = new PostBrief(obj);
                comments.add(post);
            }
        } catch (JSONException e) {

        }
    }

}
