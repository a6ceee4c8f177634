/*
 * Shows the searcher's relatedWords as TagItemView rows. A recycled row is reused and only its
 * text is reset.
 */
package cn.cydevex.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.ui.recommend.TagItemView;

/**
 * 关键词标签列表适配器
 *
 */
public class SearchResultAdapter extends BaseAdapter {

    final ActivityBookSearcher searcher;

    public SearchResultAdapter(ActivityBookSearcher searcher) {
        super();
        this.searcher = searcher;
    }

    @Override
    public int getCount() {
        return searcher.relatedWords.size();
    }

    @Override
    public Object getItem(int position) {
        return searcher.relatedWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagItemView itemView;
        if (convertView == null) {
            itemView = new TagItemView(searcher);
        } else {
            itemView = (TagItemView) convertView;
        }

        // Items are cast to String, so relatedWords must hold only strings.
        itemView.setText((String) searcher.relatedWords.get(position));
        return itemView;
    }

}
