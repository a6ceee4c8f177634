/*
 * Callback receiving a success flag, an error message and a string.
 */
package cn.cydevex.reader.model.account;

public interface StringResultCallback {
    void onResult(boolean success, String errorMesage, String object);
}
