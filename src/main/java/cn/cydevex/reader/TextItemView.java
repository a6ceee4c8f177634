/*
 * List row holding a single TextView, whose text setText replaces.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextItemView extends LinearLayout {

	private TextView textView;

	public TextItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.text_item_view, this, true);
		textView = (TextView) findViewById(R.id.text_item_text);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
