/*
 * List row for one BookItem. The constructor inflates the row layout and caches its title,
 * subtitle, info and cover views, and bind fills them from the book.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.model.BookItem;
import cn.cydevex.reader.ui.widget.KDImageView;

public class BookItemView extends LinearLayout {

	private TextView titleView;
	private TextView subtitleView;
	private TextView infoView;
	private KDImageView coverImage;
	public BookItemView (Context context) {
		super( context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.book_item_view, this, true);
		titleView = (TextView) findViewById(R.id.book_item_title);
		subtitleView = (TextView) findViewById(R.id.book_item_subtitle);
		coverImage = (KDImageView) findViewById(R.id.book_item_image);
		infoView = (TextView) findViewById(R.id.book_item_info);
	}
	public void bind(final BookItem book) {
		// Tagging the row with the book lets click handlers that read the row's tag get the book
		// back.
		setTag( book );
		coverImage.loadCover(
				book.getCover(),
				book.getName());
		titleView.setText( book.getName() );
		subtitleView.setText( book.getSubtitle() );
		infoView.setText(book.getDescription());
	}
}
