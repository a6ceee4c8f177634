package cn.cydevex.reader.model.club;

/**
 * ClubInfoLoadHandler calls this after every load, on success and on failure.
 */
public interface ClubInfoCallback 
{
	/**
	 * 取得大画皮信息的回调
	 * @param success 成功或者失败
	 * @param errorMsg 如果取得信息失败，此处有错误的提示
	 */
	void onResult(boolean success, String errorMsg);
}
