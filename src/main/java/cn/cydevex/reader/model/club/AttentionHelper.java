/*
 * Starts at most one attention request at a time; a call made while one is pending sends nothing
 * and returns false.
 */
package cn.cydevex.reader.model.club;

public class AttentionHelper {
	
	static AttentionTask task = null;
	public static boolean startAttention(int bookId, boolean attention, AttentionListener listener){
		if(task != null){
			return false;
		}
		task = new AttentionTask(bookId, attention, listener);
		task.send();
		return true;
	}
}
