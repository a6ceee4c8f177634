/*
 * Footer row for paged lists that can be collapsed or shown on demand. Its height is measured
 * once, at construction. hide pulls the footer up by that height with negative top padding and
 * sets it GONE; show restores zero padding and VISIBLE. Both ask the list to lay out again.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.ui.DisplayUtil;

import java.lang.ref.WeakReference;

public class LoadMoreFooterView extends FrameLayout {

    private int footerHeight;
    /**
     * A weak reference, so the footer doesn't keep its ListView alive; once the list is collected,
     * hide and show skip the relayout.
     */
    private final WeakReference listRef;
    public LoadMoreFooterView (Context context, ListView list) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.load_more_footer_view, this, true);
        cn.cydevex.ui.widget.list.RefreshList.measureView(this);
        // The height is measured before the footer is attached, so it comes from the inflated
        // layout alone and is not updated later.
        this.footerHeight = this.getMeasuredHeight();
        listRef = new WeakReference( list );
    }
    public void hide() {
        // For example, a 48px footer gets top padding -48, which moves its content out of view.
        setPadding(0, footerHeight * -1, 0, 0);
        ListView list = (ListView)listRef.get();
        if( list != null)
            list.requestLayout();
        setVisibility(View.GONE);
    }
    public void show() {
        setPadding(0, 0, 0, 0);
        ListView list = (ListView)listRef.get();
        if( list != null)
            list.requestLayout();
        setVisibility(View.VISIBLE);
    }
    public void setBnText( String text )
    {
        ((TextView)this.findViewById(R.id.load_more_text)).setText(text);
    }
}
