/*
 * List adapter that holds no data of its own. The count and items come live from the activity's
 * loader, so after each load the activity must call notifyDataSetChanged for the rows to match.
 * getView reuses a recycled view as an AdItemView and rebinds it every time. Item ids are always
 * 0.
 */
package cn.cydevex.reader.ui.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class AppListAdapter extends BaseAdapter
{
    final ActivityAdAppList activity;

    AppListAdapter(ActivityAdAppList activity)
    {
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return activity.adLoader.getCount();
    }

    @Override
    public Object getItem(int position)
    {
        return activity.adLoader.getItem(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AdItemView view = null;
        if (convertView == null)
        {
            view = new AdItemView(activity);
        }
        else
        {
            view = (AdItemView) convertView;
        }

        view.bindData(activity.adLoader.getItem(position), activity.adLoader);
        return view;
    }
}
