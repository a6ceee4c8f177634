/*
 * Single tag chip used as a suggestion row. The tag_item layout is inflated into this view itself,
 * and setText writes straight to its button_tag_tip text.
 */
package cn.cydevex.reader.ui.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;

public class TagItemView extends LinearLayout {
    private TextView textView;

    public TagItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tag_item, this, true);

        textView = (TextView) findViewById(R.id.button_tag_tip);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
