/*
 * Base for one category's book list page. The constructor looks up the category by index in the
 * app's book source. If it finds one, initView inflates the list layout, adds a white spacer
 * header and wires a hidden error view whose click reruns loadData, then hands off to the
 * subclass's setupList. If the category is missing, the hosting Activity is finished instead of
 * the view being built. Subclasses supply setupList, which binds an adapter, and loadData, which
 * starts a fetch.
 */
package cn.cydevex.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.listing.CategoryItem;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.list.RefreshList;

public abstract class BaseBookListView extends LinearLayout {
    protected CategoryItem dataModel;
    protected LayoutInflater inflater;
    protected Context context;
    protected RefreshList listView;
    protected ViewLoadingError emptyView;

    public BaseBookListView(Context context, int index) {
        super(context);
        this.context = context;
        // The index selects a category from the shared catalog; null means there is no category at
        // that index.
        dataModel = Reader.getAppInstance().getBookSource().getCategoryCatalog().getCategory(index);
        if( dataModel != null ){
            initView();
        } else {
            ((Activity)(context)).finish();
        }
    }
    protected void initView(){
        inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.classify_book_list, this);
        listView = (RefreshList) layout.findViewById(R.id.classify_books);
        View header = new View( getContext() );
        header.setBackgroundColor( Color.WHITE );
        // The header is added as non-selectable (third argument false) and gives a 6dp white gap
        // above the first book row.
        header.setLayoutParams( new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx( getContext(), 6.0F) ) );
        listView.addHeaderView(header, null, false);

        emptyView = (ViewLoadingError) layout.findViewById(R.id.classify_book_empty);
        emptyView.setVisibility( GONE );
        emptyView.setOnViewClickListener(new RetryClickListener( this ));
        // setupList runs from inside the base constructor, before the subclass's own field
        // initializers execute. A subclass field that has an explicit initializer and is also
        // assigned in setupList would be reset afterwards.
        setupList();
        // The title is set only when the host is ActivityClassifyBooks; other hosts keep their own
        // title.
        if (context instanceof ActivityClassifyBooks) {
            ((ActivityClassifyBooks) context).setTitleText(dataModel.getName());
        }
    }

    /**
     * Starts a fetch for the list; RetryClickListener also calls it when the error view is
     * clicked.
     */
    protected abstract void loadData();

    /**
     * Called once from initView after the layout and emptyView exist; it must create and attach
     * the adapter.
     */
    protected abstract void setupList ();
}
