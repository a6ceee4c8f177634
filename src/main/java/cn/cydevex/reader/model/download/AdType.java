/*
 * Maps ad types to the integer codes sent in ad statistics and intents.
 */
package cn.cydevex.reader.model.download;

public enum AdType
{
    kUnKnow(0),
    kBanner(1),//banner
    kRecommend(2),//推荐
    kPopup(3),//弹框
    kNotification(4),//通知
    kBookInfoRecommend(5),//书籍详情推荐
    kTabYule(6);//娱乐tab
    private AdType(int value)
    {
        this.value = value;
    }

    private int value;

    public int getValue()
    {
        return value;
    }

    /**
     * Linear search by value; any code without a match, such as 9, yields kUnKnow.
     */
    public static AdType fromValue(int value)
    {
        AdType[] types = AdType.values();
        for (AdType type : types)
        {
            if ( type.getValue() == value  ) return type;
        }

        return kUnKnow;
    }
}
