/*
 * Callback receiving a success flag, an error message and text.
 */
package cn.cydevex.reader.model.account;

public interface TextResultCallback {
	void onResult(boolean success, String errorMessage, String text);
}
