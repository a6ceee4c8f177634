/*
 * Error placeholder that inflates view_loading_error into itself and exposes two click targets:
 * the retry text goes to an ErrorSettingsClickListener built around this view, and the content
 * area goes to whatever listener a caller passes to setOnViewClickListener. Both constructors
 * store the context before initView because inflation reads it.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewLoadingError extends LinearLayout {
    Context context;
    RelativeLayout contentView;
    TextView retryButton;

    public ViewLoadingError(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ViewLoadingError(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so layout attributes on the XML root are not applied, and
        // addView below gives the child this layout's default layout parameters instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_loading_error, null);
        this.contentView = (RelativeLayout)view.findViewById(R.id.contentView);
        this.retryButton = (TextView)view.findViewById(R.id.retryButton);
        this.addView(view);
        this.retryButton.setOnClickListener(new ErrorSettingsClickListener(this));
    }

    public void setOnViewClickListener(View.OnClickListener clickListener) {
        this.contentView.setOnClickListener(clickListener);
    }
}
