/*
 * Starts a post-publishing task per call, replacing the stored task without cancelling it.
 */
package cn.cydevex.reader.model.comment.post;

public class PostPublisher {
    private AddPostTask task;

    public void publish(long cid, String title, String text,
                        PostCallback callback) {
        task = new AddPostTask(this, cid, title, text, callback);
        task.execute();
    }

}
