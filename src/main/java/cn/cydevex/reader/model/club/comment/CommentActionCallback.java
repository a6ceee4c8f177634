package cn.cydevex.reader.model.club.comment;

/**
 * 在评论下面添加回复的回调
 */
public interface CommentActionCallback 
{
	/**
	 * 执行结果
	 * @param success 成功或者失败
	 * @param errorMsg 失败后的错误提示信息
	 */
	void onCommentActionResult(boolean success, String errorMsg);
}
