/*
 * One row of the app ad list. bindData inflates the row layout the first time, records the ad and
 * the loader, rebinds the child views and listeners, and fills them from the ad. Because of this,
 * a recycled row can be rebound any number of times. A click on the row opens the ad through
 * AdItemClickListener. A click on the download button reports an event and a show to the loader.
 */
package cn.cydevex.reader.ui.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.download.AppItem;
import cn.cydevex.reader.model.download.AppListAd;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.reader.ui.widget.KDImageView;

public class AdItemView extends LinearLayout  implements View.OnClickListener
{
    private KDImageView imageView;
    private TextView titleView;
    private TextView descView;
    private TextView tagView;
    private TextView downloadButton;

    AppItem ad;
    AppListAd adLoader;

    private Context context;

	public AdItemView(Context context)
	{
		super(context);
        this.context = context;
	}

    public void bindData(final AppItem ad, AppListAd adLoader)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Recycled rows already hold the inflated children, so inflating only when the row is
        // empty avoids a second copy of the layout.
        if (getChildCount() == 0)
        {
            inflater.inflate(R.layout.item_ad_app_item, this, true);
        }
        this.ad = ad;
        this.adLoader = adLoader;
        imageView = (KDImageView) findViewById(R.id.imageAppLogo);
        titleView = (TextView) findViewById(R.id.textTitle);
        descView = (TextView) findViewById(R.id.textDesc);
        tagView = (TextView) findViewById(R.id.textAppSize);
        downloadButton = (TextView) findViewById(R.id.buttonDownload);
        this.downloadButton.setOnClickListener(this);
        this.setOnClickListener(new AdItemClickListener(AdItemView.this));
        refreshViews();
    }

    /**
     * Requires bindData to have run, because it reads ad and the views looked up there.
     */
    public void refreshViews()
    {
        titleView.setText(ad.getName());
        descView.setText(ad.getIntro());
        tagView.setText(ad.getSize());
        imageView.setImageUrl(ad.getLogoUrl());
    }

    @Override
    public void onClick(View v)
    {
        StatisticsReporter.reportEvent("kd_D02", ad.getName());
        adLoader.reportShow(ad);
    }
}
