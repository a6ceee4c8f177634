/*
 * Callback for an operation's success flag and error message.
 */
package cn.cydevex.reader.model.recommend;

public interface ResultCallback {
    public void onResult(boolean succ, String errMsg);
}
