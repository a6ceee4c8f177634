/*
 * Row view for one recommendation list, showing its title, its intro text and its favourite count.
 */
package cn.cydevex.reader.ui.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.recommend.RecommendItem;

class RecommendItemView extends LinearLayout {
	private TextView titleView;
	private TextView authorView;
	private TextView countView;
	
	final RecommendListView owner;
	
	public RecommendItemView(RecommendListView v, Context context) {
		super(context);
		
		this.owner = v;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the layout's views go inside this LinearLayout, so the
		// findViewById calls below find them.
		inflater.inflate(R.layout.recommend_item, this, true);
		
		this.titleView = (TextView) this.findViewById(R.id.recommend_title);
		this.authorView = (TextView) this.findViewById(R.id.recommend_author);
		this.countView = (TextView) this.findViewById(R.id.recommend_thumb_number);
	}

	void bind(RecommendItem book) {
		// The item is kept as the row's tag so it can be read back from the view.
		this.setTag(book);
		this.titleView.setText(book.getTitle());
		this.authorView.setText(book.getIntro());
		// The count is turned into text first, because an int passed to setText is read as a
		// string resource id.
		this.countView.setText(Integer.valueOf(book.getFavorCount()).toString());
	}
}
