/*
 * Whole-row click for an AdItemView: it reports the click to the row's loader, then opens the
 * row's ad with the row's context.
 */
package cn.cydevex.reader.ui.ad;

import android.view.View;

class AdItemClickListener implements View.OnClickListener
{
    final AdItemView item;

    AdItemClickListener(AdItemView item)
    {
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        item.adLoader.reportClick(item.ad);
        item.adLoader.open(item.ad, item.getContext());
    }
}
