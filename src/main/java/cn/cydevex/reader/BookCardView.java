/*
 * Card row that renders several kinds of shelf or catalog item. bind tags the view with the item,
 * toggles the extra block and the tag label, then fills the cover, title, subtitle and detail by
 * the item's runtime type. A BookshelfItem of kind 1 is checked before other BookshelfItems, then
 * BookEntry, then Book. An item matching none of the branches leaves the texts and cover
 * unchanged, which matters when a recycled card is rebound.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.model.Book;
import cn.cydevex.reader.model.bookshelf.BookshelfItem;
import cn.cydevex.reader.model.bookshelf.BookshelfObserver;
import cn.cydevex.reader.ui.local_read.bookshelf.BookEntry;
import cn.cydevex.reader.ui.widget.KDImageView;

public class BookCardView extends LinearLayout {

	private TextView titleView;
	private TextView subtitleView;
	private TextView detailView;
	private KDImageView coverView;
	private LinearLayout extraLayout;
	private TextView tagView;

	public BookCardView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.book_card_view, this, true);
		titleView = (TextView) findViewById(R.id.book_item_title);
		subtitleView = (TextView) findViewById(R.id.book_item_subtitle);
		detailView = (TextView) findViewById(R.id.book_card_detail);
		coverView = (KDImageView) findViewById(R.id.book_item_image);
		extraLayout = (LinearLayout) findViewById(R.id.book_card_extra_cntl);
		tagView = (TextView) findViewById(R.id.book_item_tag);
	}

	public void bind(final BookshelfObserver item, boolean showExtra, boolean showTag) {
		// Storing the item as the tag lets click handlers recover it from the card.
		setTag(item);

		if (showExtra)
			extraLayout.setVisibility(View.VISIBLE);
		else
			extraLayout.setVisibility(View.GONE);

		if (showTag)
			tagView.setVisibility(View.VISIBLE);
		else
			tagView.setVisibility(View.GONE);

		// kind 1 must be tested first, because the next branch also matches every BookshelfItem.
		if (item instanceof BookshelfItem && ((BookshelfItem) item).kind == 1) {
			// The shelf's recommended app: its title and detail are kept as author and category.
			coverView.setImageUrl(((BookshelfItem) item).coverUrl);
			titleView.setText(((BookshelfItem) item).author);
			subtitleView.setText(((BookshelfItem) item).category);
			// The detail is cleared explicitly so a reused card doesn't keep an earlier item's
			// detail text.
			detailView.setText("");
		} else if (item instanceof BookshelfItem) {
			// The cover is looked up by the shelf item's id, with the title passed alongside; the
			// Book branch passes a cover value instead.
			coverView.loadCover(
					((BookshelfItem) item).getId(),
					((BookshelfItem) item).getTitle());
			detailView.setText(((BookshelfItem)item).getUpdateText());
			titleView.setText(((BookshelfItem) item).getTitle());
			subtitleView.setText(((BookshelfItem) item).getUnreadText());
		} else if (item instanceof BookEntry) {
			coverView.setLocalBookName(((BookEntry) item).getName());
			// Author and format joined by two spaces, e.g. "A  txt".
			String info = ((BookEntry) item).getAuthor() + "  " + ((BookEntry) item).getFormat();
			detailView.setText( info );
			titleView.setText(((BookEntry) item).getName());
			subtitleView.setText(((BookEntry) item).getUnreadText());
		} else if (item instanceof Book) {
			coverView.loadCover(
					((Book) item).getCover(),
					((Book) item).getName());
			// The subtitle joins author, two spaces, category, " | " and status; for example,
			// author A, category B and status C give "A  B | C".
			String info = ((Book) item).getAuthor() + "  " + ((Book) item).getCategory() + " | " + ((Book) item).getStatusText();
			// The Book branch puts the description on the detail line, where the other branches
			// show update text or author and format.
			detailView.setText(((Book) item).getDescription());
			titleView.setText(((Book) item).getName());
			subtitleView.setText(info);
		}
	}
}
