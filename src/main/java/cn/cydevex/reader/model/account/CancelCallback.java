/*
 * Callback receiving a success flag and an error message string.
 */
package cn.cydevex.reader.model.account;

public interface CancelCallback {
	void onResult(boolean success, String errorMesage);
}
