/*
 * Click handler for an ADView card. It opens the bound ad through its loader only when both are
 * non-null. It reports the view's tracker event whenever one is set, even if nothing was opened.
 */
package cn.cydevex.reader.ui.ad;

import android.view.View;

import cn.cydevex.reader.model.download.AppItem;
import cn.cydevex.reader.model.download.AppListAd;
import cn.cydevex.reader.platform.StatisticsReporter;

class AdClickListener implements View.OnClickListener
{
    final ADView adView;
    final AppListAd adLoader;
    final AppItem ad;

    AdClickListener(ADView adView, AppListAd adLoader, AppItem ad)
    {
        this.adView = adView;
        this.adLoader = adLoader;
        this.ad = ad;
    }

    @Override
    public void onClick(View v)
    {
        if (null != adLoader && null != ad)
            adLoader.open(ad, adView.context);

        if (null != adView.tracker)
        {
            StatisticsReporter.reportEvent(adView.tracker);
        }
    }
}
