/*
 * Check-result callback taking a success flag and an error message.
 */
package cn.cydevex.reader.model.account;

public interface CheckCallback {
    void onCheckResult(boolean success, String errorMesage);
}
