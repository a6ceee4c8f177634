/*
 * A picker of eight reading backgrounds, numbered 0 to 7, each an ImageViewWithCheck in radio mode
 * gathered into one CheckGroup. When the group reports a newly checked view id, onCheckedChanged
 * turns that id into its index and passes it to the listener. selectBackground does the reverse,
 * turning an index into an id and asking the group to check it. The id-to-index mapping is written
 * out in both switches, and the two must stay in the same order.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import cn.cydevex.ui.widget.CheckGroup;
import cn.cydevex.ui.widget.ImageViewWithCheck;
import cn.cydevex.ui.widget.OnCheckGroupChangedListener;

public class ViewReadBackgroundSet extends SettingBaseView implements
        OnCheckGroupChangedListener {
    private CheckGroup checkGroup;
    private OnBackgroundIndexChangedListener backgroundIndexListener;

    public ViewReadBackgroundSet(Context context) {
        super(context);
        initView(context);
    }

    public ViewReadBackgroundSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2130903080, this, true);
        ImageViewWithCheck item;
        // Items are added in index order 0 to 7, and the group's listener is attached only after
        // the last one.
        checkGroup = new CheckGroup();

        item = (ImageViewWithCheck) this
                .findViewById(R.id.reader_textview_read_background_item0);
        item.setRadioAble(true);
        this.checkGroup.add(item);

        item = (ImageViewWithCheck) this
                .findViewById(R.id.reader_textview_read_background_item1);
        item.setRadioAble(true);
        this.checkGroup.add(item);

        item = (ImageViewWithCheck) this
                .findViewById(R.id.reader_textview_read_background_item2);
        item.setRadioAble(true);
        this.checkGroup.add(item);

        item = (ImageViewWithCheck) this
                .findViewById(R.id.reader_textview_read_background_item3);
        item.setRadioAble(true);
        this.checkGroup.add(item);

        item = (ImageViewWithCheck) this
                .findViewById(R.id.reader_textview_read_background_item4);
        item.setRadioAble(true);
        this.checkGroup.add(item);

        item = (ImageViewWithCheck) this
                .findViewById(R.id.reader_textview_read_background_item5);
        item.setRadioAble(true);
        this.checkGroup.add(item);

        item = (ImageViewWithCheck) this
                .findViewById(R.id.reader_textview_read_background_item6);
        item.setRadioAble(true);
        this.checkGroup.add(item);

        item = (ImageViewWithCheck) this
                .findViewById(R.id.reader_textview_read_background_item7);
        item.setRadioAble(true);
        this.checkGroup.add(item);
        
        
        this.checkGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CheckGroup group, int checkId){
        // Without a listener the id is not mapped at all.
        if (this.backgroundIndexListener != null) {
            // An id that is none of the eight falls to default and is reported as index 0, the
            // same as item0.
            int i = 0;
            switch (checkId) {
            case R.id.reader_textview_read_background_item0:
                i = 0;
                break;
            case R.id.reader_textview_read_background_item1:
                i = 1;
                break;
            case R.id.reader_textview_read_background_item2:
                i = 2;
                break;
            case R.id.reader_textview_read_background_item3:
                i = 3;
                break;
            case R.id.reader_textview_read_background_item4:
                i = 4;
                break;
            case R.id.reader_textview_read_background_item5:
                i = 5;
                break;
            case R.id.reader_textview_read_background_item6:
                i = 6;
                break;
            case R.id.reader_textview_read_background_item7:
                i = 7;
                break;
            default:
                break;
            }
            
            this.backgroundIndexListener.onBackgroundIndexChanged(i);
        }
    }

    /**
     * Maps 0..7 to the matching item id and returns whatever CheckGroup.check returns. Any other
     * index, such as -1 or 8, returns false without touching the group.
     */
    public boolean selectBackground(int index) {
        switch(index) {
        case 0:
            return this.checkGroup
                    .check(R.id.reader_textview_read_background_item0);
        case 1:
            return this.checkGroup
                    .check(R.id.reader_textview_read_background_item1);
        case 2:
            return this.checkGroup
                    .check(R.id.reader_textview_read_background_item2);
        case 3:
            return this.checkGroup
                    .check(R.id.reader_textview_read_background_item3);
        case 4:
            return this.checkGroup
                    .check(R.id.reader_textview_read_background_item4);
        case 5:
            return this.checkGroup
                    .check(R.id.reader_textview_read_background_item5);
        case 6:
            return this.checkGroup
                    .check(R.id.reader_textview_read_background_item6);
        case 7:
            return this.checkGroup
                    .check(R.id.reader_textview_read_background_item7);
        default:
            return false;
        }
    }

    public int getBackgroundIndex() {
        return 0;
    }

    /**
     * The stored listener receives indexes from onCheckedChanged, and null turns reporting off.
     */
    public void setOnBackgroundIndexChangedListener(
            OnBackgroundIndexChangedListener listener) {
        this.backgroundIndexListener = listener;
    }
}
