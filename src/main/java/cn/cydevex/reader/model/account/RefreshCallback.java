/*
 * Callback receiving a success flag and a message string.
 */
package cn.cydevex.reader.model.account;

public interface RefreshCallback {
	void onResult(boolean success, String message);
}
