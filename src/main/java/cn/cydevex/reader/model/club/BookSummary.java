/*
 * Only abstract getters, so each subclass decides where the id, name, counts and flags come from.
 */
package cn.cydevex.reader.model.club;

/**
 * 书吧列表中的一本书：关注数、帖子数和新故事/书更新的标记。
 */
public abstract class BookSummary {
	public abstract int getBookId();
	public abstract String getBookName();
	public abstract int getAttentionCount();
	public abstract int getPageCount();
	public abstract boolean isAttention();
	public abstract boolean isNew();
	public abstract boolean isUpdated();
}
