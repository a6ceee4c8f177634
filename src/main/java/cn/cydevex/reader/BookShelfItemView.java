/*
 * Renders one bookshelf row for a cloud shelf entry, a local book file or a recommended book, and
 * handles the row's check area and action buttons. Each bind method stores its model as the view
 * tag and explicitly sets the visibility of the views it relies on, so one view can be rebound to
 * a different kind. Selection is shared through the activity's selectedBookId, where 0 means none;
 * toggling it refreshes the adapter so every row's updateMenu shows the menu only on the matching
 * row. onClick picks its branch from the tag's runtime type.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.bookshelf.BookshelfEntry;
import cn.cydevex.reader.model.bookshelf.BookshelfItem;
import cn.cydevex.reader.ui.local_read.bookshelf.BookEntry;
import cn.cydevex.reader.ui.local_read.bookshelf.BookItem;
import cn.cydevex.reader.ui.local_read.epub.ActivityEpubCatalog;
import cn.cydevex.reader.ui.local_read.epub.ReadMode;
import cn.cydevex.reader.ui.local_read.txt.ActivityTxtCatalog;
import cn.cydevex.reader.ui.local_read.txt.CatalogMode;
import cn.cydevex.reader.ui.widget.KDImageView;
import cn.cydevex.reader.platform.DensityUtil;
import cn.cydevex.reader.platform.StatisticsReporter;

import java.io.File;

public class BookShelfItemView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private RelativeLayout contentLayout;
	private TextView title;	
	private TextView author;
	
	private KDImageView cover;
	private View checkArea;
	private ToggleButton checkBox;
	private View markReadButton;
	private View removeButton;
	private View openButton;
	private LinearLayout menuLayout;
	private TextView detailText;
	private View newBadge;
	private View sideIcon;		
	private TextView extraText;
	private TextView recommendLabel;	

	/**
	 * Compared with the activity's selectedBookId; it is set by bind and bindLocalBook but not by
	 * bindRecommend.
	 */
	private int bookId;
	/**
	 * fileType, filePath and bookName are filled only by bindLocalBook and read only on the
	 * local-book open path.
	 */
	private String fileType;
	private String filePath;
	private String bookName;

	/**
	 * Owning list activity, whose selectedBookId, missingBookId and bookAdapter this row reads and
	 * writes.
	 */
	final ActivityBookList activity;

	public BookShelfItemView(ActivityBookList act, Context context)
	{
		super(context);
		activity = act;
		this.context = context;

		// Inflating with attach set to true puts the layout's children inside this view, so the
		// findViewById calls below search them.
		LayoutInflater inflater = 
		    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bookshelf_item, this, true);
		this.contentLayout = (RelativeLayout) this.findViewById(R.id.content_layout);
		this.title = (TextView) this.findViewById(R.id.book_title);
		this.author = (TextView)this.findViewById(R.id.book_author_text);
		this.cover = (KDImageView)this.findViewById(R.id.book_cover);

		this.checkArea = this.findViewById(R.id.check_area);
		this.checkBox = (ToggleButton)this.findViewById(R.id.check_box);
		// This view is the single listener for the check area and the three menu buttons; onClick
		// tells them apart by id.
		this.checkArea.setOnClickListener(this);

		this.markReadButton = this.findViewById(R.id.btn_mark_read);
		this.markReadButton.setOnClickListener(this);
		this.removeButton = this.findViewById(R.id.btn_delete);
		this.removeButton.setOnClickListener(this);
		this.openButton = this.findViewById(R.id.btn_open);
		this.openButton.setOnClickListener(this);
		this.menuLayout = (LinearLayout)this.findViewById(R.id.menu_layout);
		this.detailText = (TextView) this.findViewById(R.id.book_detail_text);
		this.newBadge = this.findViewById(R.id.new_badge);
		this.sideIcon = this.findViewById(R.id.sidebar_icon);

		this.extraText = (TextView)this.findViewById(R.id.book_extra_text);
		this.recommendLabel = (TextView)this.findViewById(R.id.recommend_label);
	}

	/**
	 * Shows the menu and ticks the checkbox only when this row holds the selected id; because the
	 * book binds end here, an adapter refresh redraws every row's menu.
	 */
	private void updateMenu()
	{
		if(this.isCurrentSelected())
		{
			this.menuLayout.setVisibility(VISIBLE);
			this.checkBox.setChecked(true);
		}
		else {
			this.menuLayout.setVisibility(GONE);
			this.checkBox.setChecked(false);
		}
	}

	/**
	 * Recommended items are handed whole to bindRecommend; everything below applies only to shelf
	 * books.
	 */
	public void bind(BookshelfEntry item)
	{
		this.setTag(item);
		// kind 1 marks a recommended book
		if (item instanceof BookshelfItem && ((BookshelfItem) item).kind == 1) {
            bindRecommend((BookshelfItem)item);
		} else {
			// resize
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					cn.cydevex.ui.DisplayUtil.dpToPx(this.context, 100));
			// Book rows are 100dp tall with a 58x72dp cover, while bindRecommend uses 78dp and a
			// square 58dp cover, so each bind sets the sizes again.
			RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
					cn.cydevex.ui.DisplayUtil.dpToPx(this.context, 58),
					cn.cydevex.ui.DisplayUtil.dpToPx(this.context, 72)
			);
			coverParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			this.contentLayout.setLayoutParams(params);
			this.cover.setLayoutParams(coverParams);

			this.recommendLabel.setVisibility(GONE);

			// Properly show some items.
			this.checkArea.setVisibility(View.VISIBLE);
			this.extraText.setVisibility(View.GONE);
			this.sideIcon.setVisibility(View.VISIBLE);
			this.markReadButton.setVisibility(View.VISIBLE);
			this.openButton.setVisibility(View.VISIBLE);
			
			// INVISIBLE keeps the badge's space, so the row layout does not shift between updated
			// and not-updated books.
			if(item.hasUpdate())
			{
				this.newBadge.setVisibility(View.VISIBLE);
			}
			else{
				this.newBadge.setVisibility(View.INVISIBLE);
			}
			this.bookId = item.getBookId();
			this.cover.setTag("" + item.getBookId());
			this.cover.loadCover(bookId, item.getBookName());
			this.title.setText(item.getBookName());
			this.detailText.setText(item.getDetail());
			this.author.setText(item.getAuthor());
			this.updateMenu();
		}
	}
	
	/**
	 * Binds a local file with no badge, author, open or mark-read button; the detail line shows
	 * the type, two spaces, then the info. Id, type, path and name are stored for onClick.
	 */
	public void bindLocalBook(cn.cydevex.reader.ui.local_read.bookshelf.BookItem b)
	{
		this.setTag(b);
		
		// resize
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				cn.cydevex.ui.DisplayUtil.dpToPx(this.context, 100));
		RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
				cn.cydevex.ui.DisplayUtil.dpToPx(this.context, 58),
				cn.cydevex.ui.DisplayUtil.dpToPx(this.context, 72)
				);
		coverParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		this.contentLayout.setLayoutParams(params);
		this.cover.setLayoutParams(coverParams);
				
		this.newBadge.setVisibility(View.INVISIBLE);
		this.detailText.setVisibility(View.VISIBLE);
		this.openButton.setVisibility(View.INVISIBLE);
		this.markReadButton.setVisibility(View.INVISIBLE);
		
		this.recommendLabel.setVisibility(GONE);
	
		// Properly show some items.
		this.checkArea.setVisibility(View.VISIBLE);
		this.extraText.setVisibility(View.GONE);
		this.sideIcon.setVisibility(View.VISIBLE);

		this.bookId = b.getId();
		this.fileType = b.getType();
		this.filePath = b.getPath();
		this.bookName = b.getName();
		this.author.setText("");
		this.cover.setLocalBookName(this.bookName);
		this.title.setText(b.getName());
		this.detailText.setText(b.getType() + "  " +b.getInfo());
		this.updateMenu();
	}

	/**
	 * Binds a recommendation: shorter row, cover loaded from a URL, intro in the extra text, and
	 * no check area, side icon, badge or menu, so the row offers no selection.
	 */
	private void bindRecommend(BookshelfItem b) {
		// resize
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				cn.cydevex.ui.DisplayUtil.dpToPx(this.context, 78));
		RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
				cn.cydevex.ui.DisplayUtil.dpToPx(this.context, 58),
				cn.cydevex.ui.DisplayUtil.dpToPx(this.context, 58)
		);
		coverParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		this.contentLayout.setLayoutParams(params);
		this.cover.setLayoutParams(coverParams);

		this.recommendLabel.setVisibility(View.VISIBLE);

		// Properly show some items.
		this.menuLayout.setVisibility(View.GONE);
		this.extraText.setVisibility(View.VISIBLE);
		this.sideIcon.setVisibility(View.GONE);
		this.checkArea.setVisibility(View.GONE);
		this.newBadge.setVisibility(View.GONE);

		// bind the data
		this.cover.setImageUrl(b.coverUrl);
		this.title.setText(b.name);
		this.extraText.setText(b.intro);
		this.author.setText("");
		this.detailText.setText("");
	}

	public boolean isCurrentSelected()
	{		
		return this.bookId ==  this.activity.selectedBookId;
	}
	
	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{

			// Tapping the selected row clears the selection to 0; otherwise this book becomes the
			// single selected one, and the refresh redraws every row's menu.
			case R.id.check_area:
				if(this.isCurrentSelected())
				{
					this.activity.selectedBookId = 0;
				}
				else {
					StatisticsReporter.reportEvent("kd_A10");
					this.activity.selectedBookId = this.bookId;
				}
				this.activity.bookAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_mark_read:
				// Marks the update read both on the entry and on the stored book record, then
				// hides the badge and the menu.
				if ( this.getTag() instanceof BookshelfEntry) {
					BookshelfEntry b = (BookshelfEntry)this.getTag();
					b.markUpdateRead();
					Reader.getAppInstance().getStorage().getBook(b.getBookId()).setRead(true);
					this.newBadge.setVisibility(View.INVISIBLE);
					this.hideMenu();
					StatisticsReporter.reportEvent("kd_A11");
				}
				break;
			case R.id.btn_open:
				StatisticsReporter.reportEvent("kd_A12");
				this.hideMenu();
				// Cloud entries open the book info screen by id and name; local books open their
				// epub or txt catalog in no-reading mode, and any other type opens nothing.
				if ( this.getTag() instanceof BookshelfEntry) {
					ActivityBookInfo.startById(this.activity, ((BookshelfEntry)this.getTag()).getBookId(), ((BookshelfEntry)this.getTag()).getBookName());
				}else if(this.getTag() instanceof BookItem)
				{
					// For a missing file, the book id is recorded on the activity and the
					// not-found dialog is shown; the break leaves the switch before a catalog
					// starts.
					if(new File(this.filePath).exists() == false)
					{
						this.activity.missingBookId = this.bookId;
						this.activity.showBookNotFoundDialog(this.bookName);
						break;
					}

					if (this.fileType.equals("epub"))
					{
						ActivityEpubCatalog.start(this.activity, this.bookId, ReadMode.kNoReading);		
					}
					else if (this.fileType.equals("txt"))
					{
						ActivityTxtCatalog.start(this.activity, this.bookId, CatalogMode.kNoReading);
					}
				}
				break;
			case R.id.btn_delete:
				StatisticsReporter.reportEvent("kd_A13");
				// The activity deletes using the tag's concrete type; the menu is hidden and the
				// selection cleared in either case.
				if(this.getTag() instanceof BookshelfItem)
				{
					this.activity.deleteBook((BookshelfItem)this.getTag());
				}else if(this.getTag() instanceof BookEntry)
				{
					this.activity.deleteBook((BookEntry)this.getTag());
				}
				
				this.hideMenu();
				break;
		}

	}
	
	/**
	 * Clears the shared selection and hides only this row's menu, without notifying the adapter.
	 */
	private void hideMenu()
	{
		this.menuLayout.setVisibility(GONE);
		this.checkBox.setChecked(false);
		this.activity.selectedBookId = 0;
	}

}
