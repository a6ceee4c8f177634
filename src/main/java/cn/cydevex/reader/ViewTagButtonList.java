/*
 * Lays out a list of tag strings as a wrapping flow of TagView buttons: rows are horizontal
 * LinearLayouts stacked inside this vertical layout, and each button joins the current row until
 * the summed measured widths pass the container width. setTags stores its arguments but only
 * redraws once the view has a width, and onSizeChanged replays the stored arguments whenever the
 * width changes. Clicks and delete taps are turned back into a tag's position through tagButtons,
 * while a non-empty pendingTag becomes a separate add button placed after all tags.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import cn.cydevex.reader.ui.widget.OnIndexChangeListener;
import cn.cydevex.ui.DisplayUtil;

public class ViewTagButtonList extends LinearLayout implements View.OnClickListener, TagDeleteListener {
    AddClickListener addListener;
    OnIndexChangeListener buttonClickListener;
    Context context;
    private TagView addButton;
    private int containerWidth;
    private boolean deletable = false;
    private String pendingTag;
    OnPositionSelectListener removeListener;
    /**
     * Index of the newest row in rows; -1 means no row exists yet, so the first addRow makes it 0.
     */
    private int rowIndex = -1;
    /**
     * Sum of measured widths of the buttons on the current row, reset to a single button's width
     * whenever a new row starts.
     */
    private int rowWidth;
    private ArrayList rows = new ArrayList();
    /**
     * Holds only tag buttons, in the same order as tags, so indexOf on a clicked view gives that
     * tag's position; the add button is kept out so it never shifts these indices.
     */
    private ArrayList tagButtons = new ArrayList();
    private ArrayList tags;

    public ViewTagButtonList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public ViewTagButtonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_tag_button_list, this, true);
        // 1 is LinearLayout's vertical orientation, so the rows created by addRow stack top to
        // bottom.
        this.setOrientation(1);
    }

    public void setOnAddClickListener(AddClickListener listener) {
        this.addListener = listener;
    }

    public void setOnRemoveListener(OnPositionSelectListener listener) {
        this.removeListener = listener;
    }

    public void setButtonClickListener(OnIndexChangeListener listener) {
        this.buttonClickListener = listener;
    }

    private void clearTags() {
        this.removeAllViews();
        this.rows.clear();
        this.tagButtons.clear();
        this.rowIndex = -1;
        this.rowWidth = 0;
    }

    public void setTags(ArrayList tags, boolean deletable, String pendingTag) {
        // A null list leaves every stored field unchanged, so a later onSizeChanged replays the
        // previous arguments, or does nothing if none were ever set.
        if (tags != null) {
            this.tags = tags;
            this.deletable = deletable;
            this.pendingTag = pendingTag;
            this.containerWidth = this.getWidth();
            // Width 0 means the view has not been laid out yet; the arguments stay stored and
            // onSizeChanged draws them once a width arrives.
            if (this.containerWidth != 0) {
                // Everything is rebuilt from scratch on each call, so rows and rowWidth always
                // reflect the current width and list.
                this.clearTags();
                for (int i = 0; i < tags.size(); i++) {
                    this.addTagButton((String) tags.get(i), deletable, false);
                }
                // The pending tag is added last as the add button, never deletable, so it ends the
                // flow after every tag.
                if (!TextUtils.isEmpty(pendingTag)) {
                    this.addTagButton(pendingTag, false, true);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change triggers a relayout because the row breaks depend on width alone; a
        // height-only change keeps the current rows.
        if (w != oldw) {
            this.setTags(this.tags, this.deletable, this.pendingTag);
        }
    }

    private void addRow() {
        LinearLayout row = new LinearLayout(this.context);
        row.setOrientation(0);
        // Incremented before the add so rows.get(rowIndex) in addTagButton always returns the row
        // just created.
        this.rowIndex += 1;
        this.rows.add(this.rowIndex, row);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each row spans the full width and is as
        // tall as its buttons.
        this.addView(row, new LayoutParams(-1, -2));
    }

    private void addTagButton(String tag, boolean deletable, boolean isAddButton) {
        if (this.rows.size() == 0) {
            this.addRow();
        }
        TagView btn;
        if (isAddButton) {
            // The add button is remembered in its own field so onClick can tell it apart from tag
            // buttons by identity.
            this.addButton = new TagView(this.context, tag, false);
            this.addButton.tagText.setTextColor(Color.parseColor("#48b0ed"));
            btn = this.addButton;
        } else {
            btn = new TagView(this.context, tag, deletable);
            btn.tagText.setTextColor(Color.parseColor("#585858"));
            this.tagButtons.add(btn);
            btn.setOnDeleteClickListener(this);
        }
        btn.setOnClickListener(this);
        try {
            // Measuring gives the button its width before it is attached; if measuring throws, the
            // button is left out of every row and the method returns.
            cn.cydevex.ui.widget.list.RefreshList.measureView(btn);
        } catch (Exception e) {
            return;
        }
        int btnWidth = btn.getMeasuredWidth();
        // Example with a 300 px container and buttons of 120, 120 and 100: rowWidth becomes 120
        // and 240, both kept on row 0; the third makes 340, which is over 300, so row 1 starts and
        // rowWidth resets to 100.
        this.rowWidth += btnWidth;
        // Wrap to a new row once the current one is full
        if (this.rowWidth > this.containerWidth) {
            this.addRow();
            this.rowWidth = btnWidth;
        }
        ((LinearLayout) this.rows.get(this.rowIndex)).addView(btn, new LinearLayout.LayoutParams(-2, -2));
    }

    @Override
    public void onClick(View v) {
        // Compared by reference, so only the exact view built for pendingTag reaches addListener.
        if (v == this.addButton) {
            if (this.addListener != null) {
                this.addListener.onAddClick(this);
            }
        } else {
            // Views not in tagButtons give -1 and are ignored, as are clicks made while no
            // buttonClickListener is set.
            int index = this.tagButtons.indexOf(v);
            if (index >= 0 && this.buttonClickListener != null) {
                this.buttonClickListener.onIndexChanged(index);
            }
        }
    }

    @Override
    public void onTagDeleteClick(View view) {
        // This view only reports the position; the tag and its button stay until setTags is called
        // again with a changed list.
        int index = this.tagButtons.indexOf(view);
        if (index >= 0 && this.removeListener != null) {
            this.removeListener.onPositionSelected(index);
        }
    }
}
