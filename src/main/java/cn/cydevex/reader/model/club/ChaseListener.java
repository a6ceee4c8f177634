/*
 * Receives whether a chase section load succeeded, with the error message from the result.
 */
package cn.cydevex.reader.model.club;

public interface ChaseListener {
	void onResult(boolean result, String msg);
}
