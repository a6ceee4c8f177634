/*
 * Font size panel that keeps fontSize between 16 and 150 and steps it by 2 with the increase and
 * decrease buttons. setFontSize clamps, stores and refreshes the check marks and label, and
 * reports whether the value changed; only then is the PageSelectListener told the new size. A
 * button is shown checked when the size sits at its limit.
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.ui.widget.TextViewWithCheck;

public class ViewFontSet extends ReadOverlay implements View.OnClickListener {

    private TextViewWithCheck increaseView;
    private TextViewWithCheck decreaseView;
    private TextView sizeText;
    /**
     * Starts at 0 until setFontSize is called; e.g. setFontSize(0) clamps to 16 and reports a
     * change.
     */
    private int fontSize;

    private PageSelectListener fontListener;
    public ViewFontSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewFontSet(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_popup_font_set, this, true);
        increaseView = (TextViewWithCheck) findViewById(R.id.font_increase);
        increaseView.setOnClickListener(this);
        decreaseView = (TextViewWithCheck) findViewById(R.id.font_decrease);
        decreaseView.setOnClickListener(this);
        sizeText = (TextView) findViewById(R.id.font_size);
    }

    public void setOnFontChangedListener(PageSelectListener listener){
        fontListener = listener;
    }

    public int getFontSize(){
        return fontSize;
    }

    /**
     * E.g. 152 becomes 150 and 10 becomes 16; at 150, increasing gives 152, clamped to 150, so it
     * returns false and no listener is called.
     */
    public boolean setFontSize(int size){
        if (size > 150){
            size = 150;
        }else if (size <= 16){
            size = 16;
        }
        boolean isReset;
        if (fontSize == size){
            isReset = false;
        }else {
            fontSize = size;
            updateViews();
            isReset = true;
        }
        return isReset;
    }

    private void updateViews(){
        // At a limit, that button is shown checked and the other is cleared. Otherwise any
        // checked button is cleared.
        if (fontSize == 150){
            increaseView.setChecked(true);
            decreaseView.setChecked(false);
        }else if (fontSize == 16){
            decreaseView.setChecked(true);
            increaseView.setChecked(false);
        }else {
            if (increaseView.isChecked()){
                increaseView.setChecked(false);
            }
            if (decreaseView.isChecked()){
                decreaseView.setChecked(false);
            }
        }
        sizeText.setText(String.valueOf(fontSize) + "号");
    }

    private void increaseFont(){
        // From 149 the step gives 151, clamped to 150, which still counts as a change.
        if (setFontSize(fontSize + 2)){
            if (fontListener != null){
                fontListener.onPageSelected(fontSize);
            }
        }
    }

    private void decreaseFont(){
        if (setFontSize(fontSize - 2)){
            if (fontListener != null){
                fontListener.onPageSelected(fontSize);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from other ids are ignored.
        int id = v.getId();
        if (R.id.font_decrease == id) {
            decreaseFont();
        } else if (R.id.font_increase == id) {
            increaseFont();
        }
    }
}
