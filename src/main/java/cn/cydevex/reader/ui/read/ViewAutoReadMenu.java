/*
 * Overlay menu for the auto-read mode: it inflates its layout, wires the minus, plus and
 * back-to-normal buttons to onClick, and labels auto_read_count with
 * settings.getScreenOrientation(). Plus and minus pass that value plus or minus one to
 * settings.setFontSize, only while it is below 20 or above 1, then refresh the label. Any other
 * click is forwarded by id to the MenuClickListener. containsPoint limits hits to the on-screen
 * rectangle of the content view.
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ReaderSettings;

public class ViewAutoReadMenu extends ReadOverlay implements View.OnClickListener{

	private MenuClickListener menuClickListener;
	public TextView countText;
	private View contentView;
	/**
	 * Field initializers run after the ReadOverlay constructor returns and before initView, so
	 * settings is already set when initView calls updateCount.
	 */
	ReaderSettings settings = Reader.getAppInstance().getSettings();

	public ViewAutoReadMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ViewAutoReadMenu(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_popup_auto_read_menu, this, true);
		findViewById(R.id.auto_read_tv_minus).setOnClickListener(this);
		findViewById(R.id.auto_read_tv_plus).setOnClickListener(this);
		findViewById(R.id.auto_read_to_normal).setOnClickListener(this);
		countText = (TextView) findViewById(R.id.auto_read_count);
		contentView = findViewById(R.id.auto_read_content_view);
		updateCount();
	}

	public void setOnMenuClickListener(MenuClickListener listener){
		menuClickListener = listener;
	}

	private void updateCount(){

		countText.setText(String.valueOf(settings.getScreenOrientation()));

	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(R.id.auto_read_tv_plus==id){

				// Upper bound: a read value of 19 passes 20; at 20 or above nothing is written.
				if (settings.getScreenOrientation() < 20){
					settings.setFontSize(settings.getScreenOrientation()+1);
					updateCount();
				}
		}else if(R.id.auto_read_tv_minus== id){
				// Lower bound: a read value of 2 passes 1; at 1 or below nothing is written.
				if (settings.getScreenOrientation() > 1){
					settings.setFontSize(settings.getScreenOrientation()-1);
					updateCount();
				}
		}else{
			// With no listener set, clicks on auto_read_to_normal are dropped.
			if(menuClickListener!=null){
				menuClickListener.onMenuClick(v.getId());
			}
		}
	}

	@Override
	public boolean containsPoint(int x, int y) {
		// The rectangle is created on the first call and reused on later calls.
		if(visibleRect==null){
			visibleRect = new Rect();
		}
		// getGlobalVisibleRect gives the visible part of the content view in window-level
		// coordinates, so x and y are tested in that same space and touches on the rest of the
		// overlay do not count.
		contentView.getGlobalVisibleRect(visibleRect);
		return visibleRect.contains(x, y);
	}
}
