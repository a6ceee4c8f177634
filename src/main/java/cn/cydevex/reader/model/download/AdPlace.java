/*
 * Maps ad placements to the integer codes sent in ad statistics.
 */
package cn.cydevex.reader.model.download;

public enum AdPlace {
    kUnKnow(0),
    kReadLastPage(2),
    kMain(3),
    kPaiHang(1),//排行榜
    kJingPin(4),//精品推荐
    kBookInfo(5),//书籍详情
    kJokeAndNews(6);//搞笑及热点资讯
    private AdPlace(int value)
    {
        this.value = value;
    }

    private int value;

    public int getValue()
    {
        return value;
    }

    /**
     * Searches by value, not ordinal, since declaration order differs (kPaiHang is 1 but declared
     * fourth); unknown values give kUnKnow.
     */
    public static AdPlace fromValue(int value)
    {
        AdPlace[] places = AdPlace.values();
        for (AdPlace place : places)
        {
            if ( place.getValue() == value  ) return place;
        }

        return kUnKnow;
    }
}
