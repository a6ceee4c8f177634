/*
 * Read-only view of a ranking entry: its avatar, user name, story count, rank and user id.
 */
package cn.cydevex.reader.model.club;

public abstract class ChaserRankBase{
	public abstract int getAvatar();
	public abstract String getUserName();
	public abstract int getStoryCount();
	public abstract int getRanking();
	public abstract long getUserId();
}
