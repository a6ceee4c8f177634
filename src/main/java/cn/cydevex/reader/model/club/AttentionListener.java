/*
 * Receives the outcome of an attention change for a book, with the error message from the result
 * on failure.
 */
package cn.cydevex.reader.model.club;

public interface AttentionListener {
	
	void onResult(int bookId, boolean attention, boolean result, String msg);
	
}
