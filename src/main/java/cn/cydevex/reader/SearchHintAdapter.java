/*
 * Shows the searcher's historyWords as keyword rows. It reads the activity's list directly on
 * every call, so changes appear once the adapter is notified.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 搜索关键词Adapter
 *
 */
class SearchHintAdapter extends BaseAdapter {
    final ActivityBookSearcher searcher;
    private LayoutInflater inflater;

    /**
     * 构造函数
     */
    SearchHintAdapter(ActivityBookSearcher context) {
        super();
        searcher = context;
        // Fetched once here and reused for every new row.
        inflater = (LayoutInflater) searcher.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return searcher.historyWords.size();
    }

    @Override
    public Object getItem(int position) {
        return searcher.historyWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // With an empty history getView returns null; getCount is then 0, so no row is normally
        // requested.
        if (searcher.historyWords.size() > 0) {
            if (convertView == null) {
                // Inflated without a parent and left unattached; the list view attaches the
                // returned row.
                view = inflater.inflate(R.layout.item_search_keyword, null, false);
            } else {
                view = convertView;
            }

            String keyword = (String) searcher.historyWords.get(position);
            TextView tv = (TextView) view.findViewById(R.id.tv_hint);

            tv.setText(keyword);
        }
        return view;
    }

}
