/*
 * Footer with a message, an app icon and an action button. Clicking the action starts an APK
 * download for the app set through the setters, tagged with a fixed ad place and type. Each
 * constructor inflates the layout and finds the child views in init. The id, name and url setters
 * only store fields read at click time, while the message and icon go straight to their views.
 */
package cn.cydevex.reader.ui.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.download.AdPlace;
import cn.cydevex.reader.model.download.AdType;
import cn.cydevex.reader.model.download.ApkDownloader;

/**
 * Footer that promotes an app. The setters supply what the action button passes to
 * ApkDownloader.startDownload.
 */
public class ViewJokeAndNewsFootView extends FrameLayout implements View.OnClickListener{

	private TextView messageView;
	private ImageView appIconView;
	private TextView actionView;
	private View container;
	private String appName;
	private long appId;
	private String appUrl;
	
	public ViewJokeAndNewsFootView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ViewJokeAndNewsFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewJokeAndNewsFootView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.view_joke_and_news_foot_view, this, true);
		messageView = (TextView)findViewById(R.id.message);
		appIconView = (ImageView)findViewById(R.id.icon);
		actionView = (TextView)findViewById(R.id.action);
		container = findViewById(R.id.container);
		actionView.setOnClickListener(this);
	}
	
	public void showContainer(){
		// Only a GONE container is made visible; INVISIBLE is left unchanged.
		if(container.getVisibility() == View.GONE){
			container.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// If the setters were never called, appId is 0 and appName and appUrl are null at this
		// point.
		ApkDownloader.startDownload(appId, appName, appUrl, AdPlace.kJokeAndNews,
				AdType.kTabYule);
	}

	public void setAppIcon(Bitmap appIcon){
		appIconView.setImageBitmap(appIcon);
	}
	
	public void setAppId(long appId){
		this.appId = appId;
	}
	
	public void setAppName(String name){
		this.appName = name;
	}
	
	public void setAppUrl(String url){
		appUrl = url;
	}
	
	public void setMessage(String str){
		messageView.setText(str);
	}
}
