/*
 * Maps server feed item type codes to enum values. fromCode scans all the values and returns
 * kUnknown for an unmatched code such as 7.
 */
package cn.cydevex.reader.model.club;

public enum FeedItemType 
{
	kUnknown(0),
	kGrabBookView(5),
	kTalkAboutView(6);
	
	private int code;
	
	private FeedItemType(int code)
	{
		this.code = code;
	}
	
	public int getCode()
	{
		return code;
	}
	
	public static FeedItemType fromCode(int code)
	{
		for (FeedItemType type : FeedItemType.values()) 
		{
			if (type.getCode() == code)
			{
				return type;
			}
		}
		
		return kUnknown;
	}
}
