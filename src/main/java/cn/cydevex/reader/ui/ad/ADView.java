/*
 * A single ad card that inflates its layout, keeps its image, title and description views, and
 * fills them from an AppItem in bindAd. A click on the card goes through AdClickListener, which
 * opens the ad through the loader and reports the tracker event if one was set. setBG,
 * setSelectorBG and setTitleTextColor only restyle the inflated views.
 */
package cn.cydevex.reader.ui.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.download.AppItem;
import cn.cydevex.reader.model.download.AppListAd;
import cn.cydevex.reader.ui.widget.KDImageView;

public class ADView extends LinearLayout
{
	private KDImageView imageView;
	private TextView descView;
	private TextView titleView;
	private View root;

	private AppItem ad;
	private LayoutInflater inflater;

	private RelativeLayout selectorLayout;

	private RelativeLayout bgLayout;

	/**
	 * Package-visible so that AdClickListener can open the ad with this context.
	 */
	Context context;

	public ADView(Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * The tracker is read when the card is clicked, so it can be set before or after bindAd.
	 */
	public void setTracker(String tracker)
	{
		this.tracker = tracker;
	}

	public ADView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews()
	{
		inflater = LayoutInflater.from(context);
		root = inflater.inflate(R.layout.view_jingpin_ad, null);
		bgLayout = (RelativeLayout) root.findViewById(R.id.rLayoutBg);
		selectorLayout = (RelativeLayout) root.findViewById(R.id.rLayoutSelector);
		imageView = (KDImageView) root.findViewById(R.id.imageView);
		descView = (TextView) root.findViewById(R.id.textReason);
		titleView = (TextView) root.findViewById(R.id.textName);
		this.addView(root);
	}

	String tracker;

	/**
	 * A null ad leaves unchanged the views and the click listener from any earlier bind.
	 */
	public void bindAd(final AppListAd adLoader, final AppItem ad)
	{
		if (ad != null)
		{
			this.ad = ad;
			imageView.setImageUrl(ad.getLogoUrl());
			descView.setText(ad.getIntro());
			titleView.setText(ad.getName());

			root.setOnClickListener(new AdClickListener(ADView.this, adLoader, ad));
		}
	}

	public void setBG(int color)
	{
		bgLayout.setBackgroundColor(color);
	}

	public void setSelectorBG(int resId)
	{
		selectorLayout.setBackgroundResource(resId);
	}

	public void setTitleTextColor(int textColor)
	{
		titleView.setTextColor(textColor);
	}

}
