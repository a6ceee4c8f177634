/*
 * Abstract holder for an ad app's description, size, download URL, logo and pictures; create
 * returns an AppDetailLoader, which fills the package-private fields when load succeeds.
 */
package cn.cydevex.reader.model.download;

import java.util.ArrayList;

/**
 * 给一个 ad id， 返回此广告的详细描述，以及对应的资源文件（图片，应用文件）的下载描述
 */
public abstract class AppDetail
{
    public static AppDetail create(long adId)
    {
        return new AppDetailLoader(adId);
    }

    AppDetail()
    {
        pics = new ArrayList<ImageDownloader>();
    }

    /**
     * Kept as the string the server sends, not as a number.
     */
    String size;//app包大小
    String apkUrl;//app 下载地址
    String name;//app名称
    String intro;//详细介绍
    String brief;//简短介绍
    ImageDownloader logo;//app 图标

    // 此广告对应的所有图片
    ArrayList pics;

    /**
     * 获取app包大小
     */
    public String getSize()
    {
        return size;
    }

    public String getApkUrl()
    {
        return apkUrl;
    }

    public String getName()
    {
        return name;
    }

    public String getIntro()
    {
        return intro;
    }

    public String getBrief()
    {
        return brief;
    }

    public ImageDownloader getLogo()
    {
        return logo;
    }

    public int getPicCount()
    {
        // Zero until a successful load adds pictures.
        return pics.size();
    }

    public ImageDownloader getPic(int i)
    {
        // pics is a raw list holding ImageDownloader entries, hence the cast.
        return (ImageDownloader)pics.get(i);
    }

    public abstract void load(AppDetailCallback callback);
    public abstract void cancel();
}
