/*
 * Declares the profile queries and keeps the one shared Account in a lazily filled static field.
 */
package cn.cydevex.reader.model.account;

/**
 * 帐户基类。getInstance() 创建并返回应用唯一的 {@link Account}，第一次调用须在 Reader.onCreate
 * 设置好实例之后（Account 的构造从公共配置读取已保存的帐户）。
 */
public abstract class AccountManager
{
	private static Account instance;

	/**
	 * Synchronized, so first calls from two threads still build a single Account.
	 */
	public static synchronized Account getInstance()
	{
		if (null == instance) {
			instance = new Account();
		}
		return instance;
	}

	public abstract boolean isLoggedIn();

	/**
	 * 没有头像时返回null。
	 */
	public abstract AvatarHolder getAvatar();

	public abstract String getNickname();

	public abstract int getGender();

	public abstract String getPhone();

	public abstract String getSignature();
}
