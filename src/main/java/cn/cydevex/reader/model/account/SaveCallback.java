/*
 * Save-result callback taking a success flag and an error message.
 */
package cn.cydevex.reader.model.account;

public interface SaveCallback {
    void onSaveResult(boolean success, String errorMesage);
}
