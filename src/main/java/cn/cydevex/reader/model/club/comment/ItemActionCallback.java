package cn.cydevex.reader.model.club.comment;

public interface ItemActionCallback 
{
	/**
	 * 执行结果
	 * @param success 成功或者失败
	 * @param errorMsg 失败后的错误提示信息
	 */
	void onReplyDeleted(boolean success, String errorMsg);
}
