/*
 * Shows one ad row: bind inflates the layout into this view, stores the ad data and click
 * listener, finds the child views, then calls refresh to fill in the texts and icon. The icon is
 * decoded from its cached file when one exists; otherwise a download starts with this view passed
 * to the callback. Both the row and its action button route clicks to onClick, which hands the
 * bound ad to the listener.
 */
package cn.cydevex.reader.ui.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.b.AdClickListener;
import cn.cydevex.reader.model.b.AdData;

public class ViewAdItem extends LinearLayout implements View.OnClickListener{

	ImageView image;
	private TextView titleView;
	private TextView subtitleView;
	private TextView sourceView;
	private TextView actionView;
	AdData adData;
	Bitmap icon;
	AdClickListener clickListener;
	private Context context;
	
	public ViewAdItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		this.context = context;
	}
	
	public ViewAdItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public ViewAdItem(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Call only after bind, because actionView stays null until the layout is inflated.
	 */
	public void hideAction(){
		actionView.setVisibility(View.GONE);
	}
	public void bind(AdData data, AdClickListener listener){
		LayoutInflater.from(context).inflate(R.layout.view_ad_item, this, true);
		adData = data;
		clickListener = listener;
		image = (ImageView)findViewById(R.id.view_ad_item_image);
		titleView = (TextView)findViewById(R.id.title);
		subtitleView = (TextView)findViewById(R.id.subtitle);
		sourceView = (TextView)findViewById(R.id.view_ad_item_source);
		actionView = (TextView)findViewById(R.id.action);
		actionView.setOnClickListener(this);
		// Clicks on the whole row and on the action button both report to the listener.
		setOnClickListener(this);
		refresh();
	}
	
	/**
	 * Needs a prior bind, since it reads adData and the child views that bind sets.
	 */
	public void refresh(){
		titleView.setText(adData.getTitle()); //标题
		subtitleView.setText(adData.getSubtitle());  //子标题
		sourceView.setText(adData.getSource());  //显示来源
		
		String iconPath = adData.getIcon().getCachedPath();
		// With no cached path, the image keeps whatever it showed before.
		if(iconPath != null){
			icon = BitmapFactory.decodeFile(iconPath);
			image.setImageBitmap(icon);
		}else{
			// 图标尚未缓存，下载完成后回调
			adData.getIcon().download(new AdIconLoadCallback(this));
		}
	}
	 
	@Override
	public void onClick(View v) {
		clickListener.onAdClick(adData);
	}
}
