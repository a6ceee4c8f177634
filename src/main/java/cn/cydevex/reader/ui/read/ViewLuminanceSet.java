/*
 * Brightness panel that keeps luminance between 1 and 100 and shows it on a seek bar with progress
 * 0 to 99. The buttons, the seek bar and the auto toggle all go through setLuminance, which clamps
 * and stores the value and reports a change, and then notifyLuminanceChanged passes it to the
 * ScrollListener. The day/night button flips the two icons and calls the RefreshListener. The auto
 * icon is chosen from settings.getFontSize().
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ReaderSettings;

public class ViewLuminanceSet extends ReadOverlay implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private SeekBar luminanceSeekBar;
    private View increaseButton;
    private View decreaseButton;
    private LinearLayout dayModeButton;
    private ImageView dayIcon;
    private ImageView nightIcon;
    private LinearLayout autoLuminanceButton;
    private ImageView autoLuminanceIcon;

    /**
     * Set to 1 directly, bypassing setLuminance, so the button states and seek bar are not updated
     * until the first change.
     */
    private int luminance;
    private ScrollListener luminanceListener;
    private RefreshListener dayModeListener;

    private ReaderSettings settings;

    public ViewLuminanceSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewLuminanceSet(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_popup_brightness_adjust, this, true);
        settings = Reader.getAppInstance().getSettings();

        dayModeButton = (LinearLayout) findViewById(R.id.lumi_sw_mode);
        dayIcon = (ImageView) findViewById(R.id.lumi_image_day);
        nightIcon = (ImageView) findViewById(R.id.lumi_image_night);
        dayModeButton.setOnClickListener(this);

        autoLuminanceButton = (LinearLayout) findViewById(R.id.lumi_auto_mode);
        autoLuminanceIcon = (ImageView) findViewById(R.id.lumi_auto_img);
        autoLuminanceButton.setOnClickListener(this);
        // Needs only the icons found above; the buttons and seek bar are looked up after it.
        updateDayModeView();

        increaseButton = findViewById(R.id.lumi_increase);
        decreaseButton = findViewById(R.id.lumi_decrease);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);

        luminanceSeekBar = (SeekBar) findViewById(R.id.lumi_adjust_seek_bar);
        // Max 99 with a one-step offset maps progress 0..99 to luminance 1..100.
        luminanceSeekBar.setMax(99);
        luminanceSeekBar.setOnSeekBarChangeListener(this);
        luminance = 1;
    }

    public void setOnLuminanceChangedListener(ScrollListener listener){
        luminanceListener = listener;
    }

    public void setOnDayModeChangedListener(RefreshListener listener){
        dayModeListener = listener;
    }

    public int getLuminance() {
        return luminance;
    }

    /**
     * Each icon is flipped on its own, so they stay opposite only if they started opposite, as
     * updateDayModeView leaves them.
     */
    public void toggleDayNightIcons() {
        //白天图标逻辑
        if (dayIcon.getVisibility() == View.VISIBLE) {
            dayIcon.setVisibility(View.INVISIBLE);
        } else {
            dayIcon.setVisibility(View.VISIBLE);
        }
        //夜间图标逻辑
        if (nightIcon.getVisibility() == View.VISIBLE) {
            nightIcon.setVisibility(View.INVISIBLE);
        } else {
            nightIcon.setVisibility(View.VISIBLE);
        }
    }

    public void updateDayModeView(){
        // Outside night mode the night icon shows and the day icon is hidden; in night mode the
        // reverse.
        if (!settings.isNightMode()){
            dayIcon.setVisibility(View.INVISIBLE);
            nightIcon.setVisibility(View.VISIBLE);
        }else {
            dayIcon.setVisibility(View.VISIBLE);
            nightIcon.setVisibility(View.INVISIBLE);
        }
        updateAutoIcon();
    }

    public boolean setLuminance(int offset) {
        boolean isReset;
        // E.g. 120 becomes 100 and 0 becomes 1; setProgress reports fromUser as false, so
        // onProgressChanged does not apply the value a second time.
        if (offset > 100){
            offset = 100;
        }else if (offset < 1){
            offset = 1;
        }
        if (luminance == offset) {
            isReset = false;
        } else {
            luminance = offset;
            updateButtonStates();
            luminanceSeekBar.setProgress(luminance - 1);
            isReset = true;
        }
        return isReset;
    }

    private void updateButtonStates() {
        // At a limit, the button that would go past it stops taking clicks.
        if (luminance == 100) {
            increaseButton.setClickable(false);
            decreaseButton.setClickable(true);
        } else if (luminance == 1) {
            decreaseButton.setClickable(false);
            increaseButton.setClickable(true);
        } else {
            increaseButton.setClickable(true);
            decreaseButton.setClickable(true);
        }
    }

    private void updateAutoIcon() {
        // A value of 0 or below gives the manual icon, above 0 the automatic one.
        if (settings.getFontSize() <= 0) {
            autoLuminanceIcon.setImageResource(R.drawable.brightness_manual);
        } else {
            autoLuminanceIcon
                    .setImageResource(R.drawable.brightness_automatic);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.lumi_sw_mode:
                toggleDayNightIcons();
                if(dayModeListener!=null){
                    // The auto icon is read again after the listener runs.
                    dayModeListener.onRefresh();
                }
                updateAutoIcon();
                break;
            case R.id.lumi_auto_mode:
                toggleAutoLuminance();
                break;
            case R.id.lumi_decrease:
                decreaseLuminance();
                break;
            case R.id.lumi_increase:
                increaseLuminance();
                break;

        }
    }

    /**
     * The listener gets the raw offset, which can differ from the stored luminance; updateAutoIcon
     * runs after the callback.
     */
    private void notifyLuminanceChanged(int offset) {

        if (luminanceListener != null) {
            luminanceListener.onOffsetChanged(offset);
        }
        updateAutoIcon();
    }

    private void toggleAutoLuminance() {
        int offset;
        // A value of 0 sends 40 and any other value sends 0; for 0 the stored value clamps to 1
        // while the listener still gets 0, and it is called even when setLuminance reports no
        // change.
        if (settings.getFontSize() == 0) {
            offset = 40;
        }else {
            offset = 0;
        }
        setLuminance(offset);
        notifyLuminanceChanged(offset);
    }

    private void increaseLuminance() {
        // Notifies only on a change; at 100 the clamp keeps 100 and nothing is sent.
        if (setLuminance(luminance + 1)) {
            notifyLuminanceChanged(luminance);
        }
    }

    private void decreaseLuminance() {
        if (setLuminance(luminance - 1)) {
            notifyLuminanceChanged(luminance);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only user drags count; progress 0 gives 1 and 99 gives 100.
        if (fromUser) {
            if (setLuminance(progress + 1)) {
                notifyLuminanceChanged(luminance);
            }
        }
    }

    /**
     * Required by the interface; starting and stopping a drag need no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
