/*
 * Reader menu overlay inflated from read_menu; each button has this view as its click listener,
 * and onClick forwards the clicked id to one MenuClickListener that decides what each item does. A
 * check change is forwarded as the day/night id too. containsPoint reports whether a screen point
 * lies in the top or bottom bar. The rotate button's look is set from outside through
 * setMenuRotateScreenData.
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.ui.widget.ImageViewWithCheck;
import cn.cydevex.ui.widget.OnCheckedChangeListener;

public class ViewReadMenu extends ReadOverlay implements View.OnClickListener, OnCheckedChangeListener {
    private TextView titleText;
    private TextView rotateText;
    private View rotateButton;
    private View toolbar;
    private View topBar;
    private View bottomBar;
    /**
     * Null until setOnMenuClickListener is called; both callbacks drop events while it is null.
     */
    private MenuClickListener menuListener;

    public ViewReadMenu(Context context) {
        super(context);
        initView(context);
    }

    public ViewReadMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.read_menu, this, true);
        rotateButton = findViewById(R.id.rotateScreen);
        rotateText = (TextView) findViewById(R.id.rotateScreenText);
        titleText = (TextView) findViewById(R.id.reading_book_title);
        toolbar = findViewById(R.id.toolbar);
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.refresh_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.tvw_read_menu_transcode).setOnClickListener(this);
        findViewById(R.id.tvw_read_autoread_report).setOnClickListener(this);
        // Refresh, share, transcode and report appear only for online books. bookType is read
        // once at construction, so later changes are not applied here.
        if (ActivityRead.bookType != BookType.kOnlineBook) {
            findViewById(R.id.refresh_btn).setVisibility(View.GONE);
            findViewById(R.id.share_btn).setVisibility(View.GONE);
            findViewById(R.id.tvw_read_menu_transcode).setVisibility(View.GONE);
            findViewById(R.id.tvw_read_autoread_report).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.refresh_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.share_btn).setVisibility(View.VISIBLE);
        }
        // These items are wired for every book type.
        findViewById(R.id.menu_book_contents).setOnClickListener(this);
        findViewById(R.id.menu_font).setOnClickListener(this);
        findViewById(R.id.menu_read_setting).setOnClickListener(this);
        findViewById(R.id.menu_progress).setOnClickListener(this);
        findViewById(R.id.menu_read_bg).setOnClickListener(this);
        findViewById(R.id.menu_rotate_screen).setOnClickListener(this);
        findViewById(R.id.menu_download).setOnClickListener(this);
        findViewById(R.id.day_night_switch_or_luminance_set).setOnClickListener(this);
        findViewById(R.id.auto_read).setOnClickListener(this);
    }

    /**
     * isLand true shows the land_btn drawable with the 横屏 label, otherwise portrait_btn with 竖屏;
     * the caller decides which state applies.
     */
    public void setMenuRotateScreenData(boolean isLand) {
        if (isLand) {
            rotateButton.setBackgroundResource(R.drawable.land_btn);
            rotateText.setText("横屏");
        } else {
            rotateButton.setBackgroundResource(R.drawable.portrait_btn);
            rotateText.setText("竖屏");
        }
    }

    /**
     * set listeners for menu
     * @param listener listener
     */
    public void setOnMenuClickListener(MenuClickListener listener) {
        menuListener = listener;
    }


    /**
     * The isChecked value and the source view are not passed on, so the listener must read the
     * current state itself.
     */
    @Override
    public void onCheckedChanged(ImageViewWithCheck view, boolean isChecked) {
        if (null != menuListener) {
            // A check change is reported as a click on the id that is also registered for
            // clicks above.
            menuListener.onMenuClick(R.id.day_night_switch_or_luminance_set);
        }
    }

    @Override
    public void onClick(View view) {
        if (null != menuListener) {
            // The raw view id is the only payload, so the listener must switch on the R.id values
            // from read_menu.
            menuListener.onMenuClick(view.getId());
        }
    }

    @Override
    public boolean containsPoint(int x, int y) {
        // Starts true, so a point inside the top bar returns true without checking the bottom bar.
        boolean result = true;
        // visibleRect is created once and reused, so later calls do not allocate.
        if (null == visibleRect) {
            visibleRect = new Rect();
        }
        // getGlobalVisibleRect gives screen coordinates, so x and y must be in that same space,
        // such as raw touch coordinates.
        topBar.getGlobalVisibleRect(visibleRect);
        if (!visibleRect.contains(x, y)) {
            bottomBar.getGlobalVisibleRect(visibleRect);
            if (!visibleRect.contains(x, y)) {
                // This point is in neither bar, so the expression is false; the method returns
                // true only for points inside the top or bottom bar.
                result = visibleRect.contains(x, y);
            }
        }
        return result;
    }
}
