/*
 * Pager adapter over a fixed list of prebuilt page views. instantiateItem adds the page at the
 * given position to the container and returns the view itself as the key. isViewFromObject then
 * matches views by identity.
 */
package cn.cydevex.reader;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{

    private List<View> pages;

    public ViewPagerAdapter( List<View> pages )
    {
        this.pages = pages;
    }
    @Override
    public int getCount() {
        return pages.size() ;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Removes the page looked up by position; it is the same view that instantiateItem
        // returned as the object.
        container.removeView( pages.get(position) );
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        container.addView( pages.get(position), 0 );
        return pages.get(position);
    }
}
