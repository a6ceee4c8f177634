// Stand-in for the GDT (Tencent ads) banner size com.qq.e.ads.banner.ADSize (not served by any registry).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
