/*
 * Receives whether a post detail load succeeded, together with the task's error message.
 */
package cn.cydevex.reader.model.club.comment;

public interface PostDetailCallback
{
	void onResult(boolean success, String errorMsg);
}
