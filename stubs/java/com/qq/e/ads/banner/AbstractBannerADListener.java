// Stand-in for the GDT (Tencent ads) banner listener com.qq.e.ads.banner.AbstractBannerADListener
// (not served by any registry). The stand-in BannerView only ever calls onNoAD.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(int errorCode);

    public abstract void onADReceiv();
}
