package cn.cydevex.reader.model.club.comment;

public interface ActionCallback 
{
	/**
	 * 执行结果
	 * @param success 成功或者失败
	 * @param errorMsg 失败后的错误提示信息
	 */
	void onCommentDeleted(boolean success, String errorMsg);
}
