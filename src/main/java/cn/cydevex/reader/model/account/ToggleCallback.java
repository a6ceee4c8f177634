/*
 * Callback whose onGenderResult receives a success flag and error message.
 */
package cn.cydevex.reader.model.account;

public interface ToggleCallback {
    void onGenderResult(boolean success, String errorMessage);
}
