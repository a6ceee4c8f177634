/*
 * Callback contract that delivers a success flag, a message and a hash code string.
 */
package cn.cydevex.reader.model.account;

public interface HashCodeListener {
    void onResult4(boolean isSuccess, String msg, String hashcode);
}
