/*
 * Callback receiving a success flag and an error message string.
 */
package cn.cydevex.reader.model.account;

public interface LoadCallback {
    void onResult(boolean success, String errorMesage);
}
