/*
 * Holds one post's loaded comment list and its server-reported total, and starts the comment,
 * reply and post-deletion requests, each through its own task object. Each start method cancels
 * the previous request of the same kind, then creates and runs a new task. The tasks call the
 * package-private helpers here (parseCommentPage, parseReplies, removeComment, applyReply) or
 * change total and comments directly before invoking the caller's callback. maxTime links
 * consecutive comment-page loads: it stays 0 until a page arrives and decides whether a load
 * replaces or extends the list.
 */
package cn.cydevex.reader.model.club.comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentManager implements CommentTarget {

    // 评论列表
    long maxTime = 0;
    /**
     * Server-reported comment count. AddCommentTask and DeleteCommentTask also raise and lower it
     * so it keeps matching the local list once every comment is loaded.
     */
    protected int total = 0;
    protected List comments = new ArrayList();

    public List getComments() {
        return comments;
    }

    void removeComment(CommentItem comment) {
        comments.remove(comment);
    }

    /**
     * True once the list holds at least total entries, for example 3 of 3. A fresh manager with
     * total 0 also reads as all loaded.
     */
    public boolean isAllLoaded() {
        return total <= comments.size();
    }

    /**
     * Does nothing unless the response has a comments key, so maxTime and the post text change
     * only for responses that carry comments.
     */
    private void parseComments(PostDetail post, JSONObject json) {
        if (!json.has("comments")) {
            return;
        }
        if (json.has("max_t")) {
            maxTime = json.optLong("max_t", 0);
        }
        post.setText(json.optString("text"));
        JSONArray array = json.optJSONArray("comments");
        if (array != null) {
            int size = array.length();
            try {
                // A malformed entry ends the loop, but the entries added before it stay in the
                // list.
                for (int i = 0; i < size; ++i) {
                    JSONObject dataItem = array.getJSONObject(i);
                    CommentItem comment = Comment.parse(dataItem);
                    comment.setPost(post);
                    comments.add(comment);
                }
            } catch (JSONException e) {
                // Ignore!
            }
        }
    }

    /**
     * Only removes the reply from the comment. DeleteReplyTask lowers the reply count separately.
     */
    void applyReply(CommentItem comment, ReplyItem reply) {
        comment.removeReply(reply);
    }

    /*
        DELETE POST TASK
     */
    private DeletePostTask deletePostTask;

    public void deletePost(long cid, long pid, PostActionCallback callback) {
        // cancelTask is called on the earlier request before the task is replaced. The other start
        // methods below follow the same pattern.
        if (null != deletePostTask) {
            deletePostTask.request.cancelTask();
        }

        deletePostTask = new DeletePostTask(this, cid, pid, callback);
        deletePostTask.execute();
    }

    /*
        LOAD REPLIES
     */
    private ReplyListTask replyListTask;

    public void loadReplies(long cid, long pid,
                            CommentItem comment, ListActionCallback callback) {
        if (null != replyListTask) {
            replyListTask.request.cancelTask();
        }

        replyListTask = new ReplyListTask(this, cid, pid, comment, callback);
        replyListTask.execute();
    }

    /**
     * Refreshes the comment from the response first. Its replies are then replaced only when
     * replys is present and is an array; if the key is missing or not an array, the existing
     * replies are kept.
     */
    void parseReplies(CommentItem comment, JSONObject json) {
        comment.fillFromJson(json);
        List replies = null;
        String key = "replys";
        if (json.has(key)) {
            JSONArray array = json.optJSONArray(key);
            if (null == array) {
                return;
            } else {
                replies = new ArrayList();
                int count = array.length();
                // If an entry is malformed, parsing stops there, and the replies read so far are
                // still set on the comment.
                try {
                    for (int i = 0; i < count; ++i) {
                        JSONObject dataItem = array.getJSONObject(i);
                        ReplyItem reply = Reply.parse(dataItem);
                        reply.setParent(comment);
                        replies.add(reply);
                    }
                } catch (JSONException e) {

                }
            }
        }
        if (null != replies) {
            comment.setReplies(replies);
        }
    }

    private CommentListTask commentListTask;

    public void loadComments(PostDetail post, CommentListCallback callback) {
        if (null != commentListTask) {
            commentListTask.request.cancelTask();
        }
        commentListTask = new CommentListTask(this, post, callback);
        commentListTask.execute();
    }

    protected void parseCommentPage(PostDetail post, JSONObject json) {
        // maxTime is 0 only before the first page, so that page clears any old list and later
        // pages append. This check must come before parseComments, which moves maxTime forward.
        if (0 == maxTime) {
            comments.clear();
        }
        // A response without total keeps the current value.
        total = json.optInt("total", total);
        parseComments(post, json);
    }

    /*
        DELETE REPLY TASK
     */
    private DeleteReplyTask deleteReplyTask;

    public void deleteReply(long cid, long pid,
                            CommentItem comment,
                            ReplyItem reply,
                            ItemActionCallback callback) {
        if (null != deleteReplyTask) {
            deleteReplyTask.request.cancelTask();
        }

        deleteReplyTask = new DeleteReplyTask(this, cid, pid, comment, reply, callback);
        deleteReplyTask.execute();

    }

    /*
        DELETE COMMENT
     */
    private DeleteCommentTask deleteCommentTask;

    public void deleteComment(long cid, long pid, CommentItem comment,
                              ActionCallback callback) {
        if (null != deleteCommentTask) {
            deleteCommentTask.request.cancelTask();
        }

        deleteCommentTask = new DeleteCommentTask(this, cid, pid, comment, callback);
        deleteCommentTask.execute();
    }

    /*
        ADD COMMENT
     */
    private AddCommentTask addCommentTask;

    public void addComment(PostDetail post, String text, ReplyActionCallback callback) {
        if (null != addCommentTask) {
            addCommentTask.request.cancelTask();
        }

        addCommentTask = new AddCommentTask(this, post, text, callback);
        addCommentTask.execute();
    }

    /*
        ADD REPLY TO REPLY
     */
    private AddReplyToReplyTask addReplyTask;

    public void addReply(long cid, long pid,
                         CommentItem parent, ReplyItem reply,
                         String text, ReplyCallback callback) {
        if (null != addReplyTask) {
            addReplyTask.request.cancelTask();
        }

        addReplyTask = new AddReplyToReplyTask(this, cid, pid,
                parent, reply, text, callback);
        addReplyTask.send();
    }

    /*
        ADD REPLY TO COMMENT
     */
    private AddReplyTask addCommentReplyTask;

    public void addCommentReply(long cid, long pid,
                                CommentItem comment,
                                String text,
                                CommentActionCallback callback) {
        if (null != addCommentReplyTask) {
            addCommentReplyTask.request.cancelTask();
        }

        addCommentReplyTask = new AddReplyTask(this, cid, pid, comment, text, callback);
        addCommentReplyTask.send();
    }
}
