/*
 * Callback receiving a success flag and an error message string.
 */
package cn.cydevex.reader.model.account;

public interface SyncCallback {
    void onResult(boolean success, String errorMessage);
}
