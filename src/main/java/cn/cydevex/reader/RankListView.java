/*
 * Shows the rank catalog in a list with a white split header, through a ShelfGridAdapter. Tapping
 * a row converts the list position to a rank index, opens ActivityRankBooks with it under
 * rank_list_index, and reports a statistics event with that rank's name. The view holds no
 * listener and does no loading of its own.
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
 * 排行榜页面
 */
public class RankListView extends LinearLayout implements
        AdapterView.OnItemClickListener {

    private Context context;
    private RefreshList listView;
    private ShelfGridAdapter adapter;
    private ListingProvider model;
    private LayoutInflater inflater;

    public RankListView(Context context) {
        super(context);
        this.context = context;
        model = Reader.getAppInstance().getBookSource();
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        LinearLayout v = (LinearLayout) inflater.inflate(
                R.layout.classify_books_list, this);
        adapter = new ShelfGridAdapter(context, model.getRankCatalog());
        listView = (RefreshList) v.findViewById(R.id.rank_list_listview);

        View split = new View(getContext());
        split.setBackgroundColor(0xffffffff);
        split.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(
                getContext(), 6)));

        // Added before setAdapter; being a header, it offsets every item position by one.
        listView.addHeaderView(split, null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView listView, View view, int position,
                            long id) {
        // With the single split header, position 1 maps to rank index 0.
        int index = position - this.listView.getHeaderViewsCount();
        Intent intent = new Intent(context, ActivityRankBooks.class);
        intent.putExtra("rank_list_index", index);
        context.startActivity(intent);
        // The name is read from the catalog after the activity has started, using the same index.
        StatisticsReporter.reportEvent("kd_B05", model.getRankCatalog().getName(index));
    }

}
