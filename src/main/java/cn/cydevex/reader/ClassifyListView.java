/*
 * Lists the book categories from the provider's category catalog and opens a category's book list
 * when its row is tapped. The list has a white split header and no refresh or paging. An item
 * click converts the list position to a catalog index, starts ActivityClassifyBooks with it, and
 * reports a statistics event carrying the category name.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.listing.ListingProvider;
import cn.cydevex.reader.platform.StatisticsReporter;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.list.RefreshList;

/*
 * 图书分类页
 */
public class ClassifyListView extends LinearLayout implements
        AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    private RefreshList listView;
    private ShelfAdapter adapter;
    private Context context;
    private ListingProvider source;

    public ClassifyListView(Context context) {
        super(context);
        this.context = context;
        source = Reader.getAppInstance().getBookSource();
        inflater = LayoutInflater.from(context);
        this.initViews();
    }

    private void initViews() {
        LinearLayout v = (LinearLayout) inflater.inflate(
                R.layout.classify_books_list, this);
        listView = (RefreshList) v.findViewById(R.id.rank_list_listview);
        adapter = new ShelfAdapter(context, source.getCategoryCatalog());

        View split = new View(getContext());
        split.setBackgroundColor(0xffffffff);
        split.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(
                getContext(), 6)));

        // The header counts toward item positions, and onItemClick subtracts it.
        listView.addHeaderView(split, null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView listView, View view, int position,
                            long id) {
        // Removes header rows from the position: with the one split header, position 1 becomes
        // category index 0.
        int index = position - this.listView.getHeaderViewsCount();
        Intent intent = new Intent(context, ActivityClassifyBooks.class);
        intent.putExtra("category_index", index);
        // The activity starts before the name lookup, so a failed lookup never blocks navigation.
        context.startActivity(intent);
        String categoryName = "";
        // A missing source or catalog, or any exception from the lookup, leaves categoryName as
        // initialised; the event is reported either way.
        if (source != null && source.getCategoryCatalog() != null) {
            try {
                categoryName = source.getCategoryCatalog().getCategory(index).getName();
            } catch (Exception e) {
              e.printStackTrace();
            }
        }
        StatisticsReporter.reportEvent("kd_B04", categoryName);
    }
}
