// Stand-in for the GDT (Tencent ads) native ad item com.qq.e.ads.nativ.NativeADDataRef (not served by
// any registry). The stand-in NativeAD never loads one.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getIconUrl();

    void onExposured(View view);

    void onClicked(View view);
}
