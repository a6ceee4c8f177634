/*
 * Feeds a RecommendCollection to a list, one RecommendItemView per row; dataSource must be set
 * before the list first asks for a count, because getCount dereferences it.
 */
package cn.cydevex.reader.ui.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.reader.model.recommend.RecommendCollection;

class RecommendAdapter extends BaseAdapter {
	RecommendCollection dataSource;
	final RecommendListView owner;
	
	RecommendAdapter(RecommendListView v) {
		this.owner = v;
	}
	
	@Override
	public int getCount() {
		return this.dataSource.getCount();
	}

	@Override
	public Object getItem(int position) {
		return this.dataSource.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RecommendItemView v = null;
		// Recycled rows are cast back, which relies on every row this adapter makes being a
		// RecommendItemView.
		if (view == null) {
			v = new RecommendItemView(owner, owner.context);
		} else {
			v = (RecommendItemView) view;
		}
		v.bind(dataSource.getItem(position));
		return v;
	}
	
}
