/*
 * A reader menu panel that forwards clicks on its entries to one OnMenuClickListener as the
 * clicked view's id. The day/night entry can be tapped, or toggled through its switch. A switch
 * change is reported as a click on the day/night entry unless it comes from setDayNight, which
 * sets the switch, icon and label from code. isInToggleArea tells the base view whether a point
 * falls on the toggle background or the switch, and setMenuRotateScreenData swaps the rotate
 * entry's background and label.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.ui.widget.CheckChangeListener;
import cn.cydevex.ui.widget.ImageViewWithCheck;

public class ViewReadMenu extends SettingBaseView implements
        View.OnClickListener, CheckChangeListener {
    private View dayNightIcon;
    private TextView dayNightText;
    /**
     * Checked means day, because setDayNight stores the inverse of night.
     */
    ImageViewWithCheck dayNightSwitch;
    private OnMenuClickListener menuClickListener;
    /**
     * True only while setDayNight changes the switch, so onCheckedChanged can tell changes made by
     * code from changes made by the user.
     */
    private boolean ignoreCheckChange = false;
    private View rotateButton;
    private TextView rotateText;
    private View toggleArea;

    public ViewReadMenu(Context context) {
        super(context);
        initView(context);
    }

    public ViewReadMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2130903079, this, true);

        this.rotateButton = this.findViewById(R.id.reader_view_menu_rotate);
        this.rotateText = (TextView) this
                .findViewById(R.id.reader_view_menu_rotate_text);
        this.dayNightText = (TextView)this.findViewById(R.id.reader_view_menu_day_night_text);
        this.dayNightIcon = this.findViewById(R.id.reader_view_menu_day_night_icon);
        this.dayNightSwitch = (ImageViewWithCheck)this.findViewById(R.id.reader_view_menu_day_night_switch);
        this.dayNightSwitch.setOnCheckedChangeListener(this);
        this.toggleArea = this.findViewById(R.id.reader_view_menu_toggle_bg);

        // The root layout shares the click listener, so a tap on the panel outside any entry
        // reports R.id.rootLayout.
        this.findViewById(R.id.rootLayout).setOnClickListener(this);
        this.findViewById(R.id.reader_view_menu_day_night).setOnClickListener(
                this);
        this.findViewById(R.id.reader_view_menu_animation).setOnClickListener(
                this);
        this.findViewById(R.id.reader_view_menu_screen).setOnClickListener(
                this);
        this.findViewById(R.id.reader_view_menu_pause).setOnClickListener(this);
        this.findViewById(R.id.reader_view_menu_start).setOnClickListener(this);
        this.findViewById(R.id.reader_view_menu_setting).setOnClickListener(this);
        this.findViewById(R.id.reader_view_menu_return).setOnClickListener(this);
        // Touches on the switch also go to a ReadMenuTouchListener built around this menu.
        this.dayNightSwitch.setOnTouchListener(new ReadMenuTouchListener(this));
    }

    @Override
    public void onCheckedChanged(ImageViewWithCheck switchButton, boolean checked) {
        // A user toggle is reported with the day/night entry's id, the same id a tap on that entry
        // sends, so the listener handles both alike.
        if (!this.ignoreCheckChange) {
            if (this.menuClickListener != null) {
                this.menuClickListener.onMenuClick(R.id.reader_view_menu_day_night);
            }
        }
    }

    @Override
    public boolean isInToggleArea(int x, int y) {
        // visibleRect is created on first use and reused for both checks.
        if(this.visibleRect == null) {
            this.visibleRect = new Rect();
        }
        // x and y must be in the same global coordinates that getGlobalVisibleRect fills in, not
        // coordinates local to this view.
        this.toggleArea.getGlobalVisibleRect(this.visibleRect);
        if (this.visibleRect.contains(x, y)) {
            return true;
        } else {
            this.dayNightSwitch.getGlobalVisibleRect(this.visibleRect);
            if(this.visibleRect.contains(x, y)) {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public void onClick(View v) {
        if (this.menuClickListener != null) {
            this.menuClickListener.onMenuClick(v.getId());
        }
    }

    public void setDayNight(boolean night) {
        // The flag brackets setChecked so that a change made here is not reported as a menu click.
        this.ignoreCheckChange = true;
        this.dayNightSwitch.setChecked(!night);
        this.ignoreCheckChange = false;

        if (night) {
            this.dayNightIcon
                    .setBackgroundResource(2130837592);
            this.dayNightText.setText("夜间");
        } else {
            this.dayNightIcon
                    .setBackgroundResource(2130837585);
            this.dayNightText.setText("白天");
        }
    }

    public void setMenuRotateScreenData(boolean landscape) {
        // Landscape shows 横屏 on the rotate entry, and portrait shows 竖屏, each with its own
        // background.
        if (landscape) {
            this.rotateButton
                    .setBackgroundResource(2130837590);
            this.rotateText.setText("横屏");
        } else {
            this.rotateButton
                    .setBackgroundResource(2130837593);
            this.rotateText.setText("竖屏");
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }
}
