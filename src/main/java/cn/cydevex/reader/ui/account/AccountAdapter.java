package cn.cydevex.reader.ui.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows of an AccountListActivity: the screen gives the count (getLayoutId), makes each new row
 * (getHeaderView) and binds it (onItemClick). Row clicks go to the screen's onClick, which passes
 * them on to onViewClick.
 */
class AccountAdapter extends BaseAdapter {
    final AccountListActivity activity;

    AccountAdapter(AccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.getLayoutId();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = activity.getHeaderView();
            itemView.setOnClickListener(activity);
        }
        activity.onItemClick(itemView, position);
        return itemView;
    }
}
