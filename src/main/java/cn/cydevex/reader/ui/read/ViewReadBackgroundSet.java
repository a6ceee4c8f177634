/*
 * Background picker overlay that puts eight swatches from read_background_set in one radio-mode
 * CheckGroup. A selection maps the swatch id to an index 0-7 in the order white, pink, grey,
 * golden, green, blue, brown, night and reports it to the BackgroundIndexListener. isItemChecked
 * goes the other way, selecting a swatch from an index. A long press on the night swatch calls the
 * activity's setColorPickerState, so setActivity must be called before that can happen.
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.cydevex.reader.R;
import cn.cydevex.ui.widget.CheckGroup;
import cn.cydevex.ui.widget.ImageViewWithCheck;
import cn.cydevex.ui.widget.OnCheckGroupChangeListener;

public class ViewReadBackgroundSet extends ReadOverlay implements View.OnLongClickListener, OnCheckGroupChangeListener {
    private CheckGroup checkGroup;
    /**
     * Set through setActivity and used only by the long-press handler; it stays null until then.
     */
    private ActivityRead activity;
    private BackgroundIndexListener listener;

    public ViewReadBackgroundSet(Context context) {
        super(context);
        initView(context);
    }

    public ViewReadBackgroundSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setActivity(ActivityRead activity) {
        this.activity = activity;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.read_background_set, this, true);
        // Each swatch id added here must also appear in the switches of isItemChecked and
        // onCheckGroupChanged, which map ids to indexes.
        checkGroup = new CheckGroup();
        ImageViewWithCheck imageViewWithCheck = (ImageViewWithCheck) findViewById(R.id.white);
        imageViewWithCheck.setRadioAble(true);
        checkGroup.addView(imageViewWithCheck);
        imageViewWithCheck = (ImageViewWithCheck) findViewById(R.id.pink);
        imageViewWithCheck.setRadioAble(true);
        checkGroup.addView(imageViewWithCheck);
        imageViewWithCheck = (ImageViewWithCheck) findViewById(R.id.grey);
        imageViewWithCheck.setRadioAble(true);
        checkGroup.addView(imageViewWithCheck);
        imageViewWithCheck = (ImageViewWithCheck) findViewById(R.id.golden);
        imageViewWithCheck.setRadioAble(true);
        checkGroup.addView(imageViewWithCheck);
        imageViewWithCheck = (ImageViewWithCheck) findViewById(R.id.green);
        imageViewWithCheck.setRadioAble(true);
        checkGroup.addView(imageViewWithCheck);
        imageViewWithCheck = (ImageViewWithCheck) findViewById(R.id.blue);
        imageViewWithCheck.setRadioAble(true);
        checkGroup.addView(imageViewWithCheck);
        imageViewWithCheck = (ImageViewWithCheck) findViewById(R.id.brown);
        imageViewWithCheck.setRadioAble(true);
        checkGroup.addView(imageViewWithCheck);
        imageViewWithCheck = (ImageViewWithCheck) findViewById(R.id.night);
        // Only the night swatch has a long-press action.
        imageViewWithCheck.setOnLongClickListener(this);
        imageViewWithCheck.setRadioAble(true);
        checkGroup.addView(imageViewWithCheck);
        checkGroup.setGroupListener(this);
    }

    public void setOnBackgroundIndexChangedListener(BackgroundIndexListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 0; the selected index reaches callers only through BackgroundIndexListener.
     */
    public int getBackgroundIndex() {
        return 0;
    }

    /**
     * Selects the swatch for index instead of only testing it: 0 selects white and returns true,
     * 1-7 return selectById's result, and any other index selects nothing and returns true.
     */
    public boolean isItemChecked(int index) {
        switch (index) {
            case 0:
                checkGroup.selectById(R.id.white);
                return true;
            case 1:
                return checkGroup.selectById(R.id.pink);
            case 2:
                return checkGroup.selectById(R.id.grey);
            case 3:
                return checkGroup.selectById(R.id.golden);
            case 4:
                return checkGroup.selectById(R.id.green);
            case 5:
                return checkGroup.selectById(R.id.blue);
            case 6:
                return checkGroup.selectById(R.id.brown);
            case 7:
                return checkGroup.selectById(R.id.night);
        }
        return true;
    }

    /**
     * Returning true consumes the long press, so it is not also delivered as a click.
     */
    public boolean onLongClick(View view) {
        activity.setColorPickerState();
        return true;
    }

    public void onCheckGroupChanged(CheckGroup group, int viewId) {
        if (null != listener) {
            // An unknown id falls through to index 0, the white slot.
            int index = 0;
            switch (viewId) {
                case R.id.white:
                    index = 0;
                    break;
                case R.id.pink:
                    index = 1;
                    break;
                case R.id.grey:
                    index = 2;
                    break;
                case R.id.golden:
                    index = 3;
                    break;
                case R.id.green:
                    index = 4;
                    break;
                case R.id.blue:
                    index = 5;
                    break;
                case R.id.brown:
                    index = 6;
                    break;
                case R.id.night:
                    index = 7;
                    break;
                default:
                    break;
            }
            // Reported on every callback from the group, with no comparison against the previous
            // index.
            listener.onBackgroundIndexChanged(index);
        }

    }
}
