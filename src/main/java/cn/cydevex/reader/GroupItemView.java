/*
 * List row for a category group: bind tags the row with the CategoryItem and shows its name and
 * description.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.model.listing.CategoryItem;

public class GroupItemView extends LinearLayout {

	private TextView titleView;
	private TextView subtitleView;
	public GroupItemView (Context context ) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.group_item_view, this, true);
		titleView = (TextView) findViewById(R.id.group_item_title);
		subtitleView = (TextView) findViewById(R.id.group_item_subtitle);
	}
	public void bind(final CategoryItem group) {
		// The tag lets click handlers recover the group from the row.
		setTag(group);
		titleView.setText( group.getName() );
		subtitleView.setText( group.getDescription() );
	}

}
