/*
 * Maps server top item codes to enum values. Code 0 is kMessage, and an unmatched code such as 3
 * falls back to kUnknown (-1) in fromCode.
 */
package cn.cydevex.reader.model.club;

public enum TopItemType {
	/**
	 * 未知的类型
	 */
	kUnknown(-1),
	/**
	 * 消息
	 */
	kMessage(0),
	/**
	 * 章节
	 */
	kChapter(1),
	/**
	 * 排行榜
	 */
	kRank(2);

	private int code;
	
	private TopItemType(int code)
	{
		this.code = code;
	}
	
	public int getCode()
	{
		return code;
	}
	
	public static TopItemType fromCode(int code)
	{
		for (TopItemType tag : TopItemType.values())
		{
			if (tag.getCode() == code)
				return tag;
		}
		
		return kUnknown;
	}
}
