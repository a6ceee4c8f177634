/*
 * Vertical section with a header title above a horizontal RecyclerView of books. It starts GONE
 * and becomes visible once books are supplied. The books arrive either as a JSONArray stored in
 * books or as a BookList handed to a new BookListAdapter, and each call replaces the adapter. The
 * layout manager, the item decoration and the adapter are each constructed with this view, and
 * state fields such as books, tracker, bookItemTextColor and selectedIndex are package-visible.
 */
package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.BookList;

import org.json.JSONArray;

public class ShowBookHorizontalView extends LinearLayout implements View.OnClickListener {

    HorizontalRecyclerView recyclerView;
    HeightAdjustDecoration itemDecoration;
    RelativeLayout headerLayout;
    TextView titleView;
    LayoutInflater inflater;

    JSONArray books;
    String tracker;
    /**
     * Default text color for book items, which setBookItemTextColor replaces.
     */
    int bookItemTextColor = Color.parseColor("#4c4c4c");
    /**
     * Starts at 0, and resetSelectedIndex sets it to -1.
     */
    int selectedIndex = 0;
    Context context;
    BookListAdapter adapter;

    public ShowBookHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init(context);

    }

    public ShowBookHorizontalView(Context context) {
        super(context);
        this.context = context;

        init(context);
    }

    @Override
    public void onClick(View v) {
    }

    public void setTracker(String tracker) {
        this.tracker = tracker;
    }

    public void setBookItemTextColor(int color) {
        bookItemTextColor = color;
        // With no adapter yet, only the field changes; an existing adapter is told to rebind all
        // of its items.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the header and the recycler view from the layout are
        // placed inside this LinearLayout.
        inflater.inflate(R.layout.show_book_horizontal_view, this, true);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        titleView = (TextView) findViewById(R.id.header_title);
        recyclerView = (HorizontalRecyclerView) findViewById(R.id.recycler_view);
        HorizontalLayoutManager mHorizontalManager = new HorizontalLayoutManager(this, context);
        mHorizontalManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mHorizontalManager);
        itemDecoration = new HeightAdjustDecoration(this);
        recyclerView.addItemDecoration(itemDecoration);
        setOnClickListener(this);
        // Stays hidden until showBooks or showBookList supplies data.
        setVisibility(GONE);

    }

    public void setBG(int color) {
        headerLayout.setBackgroundColor(color);
        recyclerView.setBackgroundColor(color);
    }

    public void resetSelectedIndex() {
        selectedIndex = -1;
    }

    public void showBooks(String title, JSONArray items, int dataType) {
        // A null array leaves the title, the data and the visibility unchanged.
        if (items != null) {
            titleView.setText(title);
            books = items;
            // A new adapter is created on every call and replaces the previous one on the list.
            adapter = new BookListAdapter(this);
            recyclerView.setAdapter(adapter);
            setVisibility(VISIBLE);
        }
    }

    public void showBookList(String title, int type, BookList bookList) {
        titleView.setText(title);
        adapter = new BookListAdapter(this, type, bookList);
        recyclerView.setAdapter(adapter);
        setVisibility(VISIBLE);
    }

    /**
     * New layout params are set only when the height differs, so an unchanged height does not
     * trigger a new layout request.
     */
    public void setReallyHeight(int height) {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        if (height != params.height) {
            params.height = height;
            recyclerView.setLayoutParams(params);
        }
    }

}
