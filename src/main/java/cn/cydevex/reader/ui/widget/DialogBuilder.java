/*
 * Fluent builder around a CustomAlertDialog whose content is inflated from R.layout.dialog. Each
 * setter finds a view in that layout, fills it, makes it visible and returns the builder so calls
 * can be chained. Button clicks go through a DialogButtonClickListener, which calls the caller's
 * listener with the dialog and a DialogInterface button constant and then dismisses the dialog.
 * The setters must run before show(), which adjusts the top spacing based on whether the title and
 * message are visible and then shows the dialog.
 */
package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;

public class DialogBuilder {
    /**
     * Public so that DialogButtonClickListener can pass it to listeners and dismiss it.
     */
    public CustomAlertDialog dialog;
    private Context context;
    /**
     * Root of the inflated dialog layout; every setter looks up its views here.
     */
    protected View contentView;

    public DialogBuilder(Context context) {
        initView(context);
        // initView must run first because the dialog is built around the contentView that initView
        // has already inflated.
        dialog = new CustomAlertDialog(context, contentView);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated with no parent; CustomAlertDialog makes it the window content when the dialog
        // is shown.
        contentView = inflater.inflate(R.layout.dialog, null);
        contentView.findViewById(R.id.root_layout);
    }

    public DialogBuilder setTitle(CharSequence title) {
        TextView textView = (TextView) contentView.findViewById(R.id.title_label);

        // If the layout has no title label, the title is dropped and no error is raised.
        if (textView != null) {
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public DialogBuilder setMessage(CharSequence text) {
        TextView label = (TextView) contentView.findViewById(R.id.message_label);
        // The scrolling movement method lets a message taller than the label be scrolled inside
        // the label.
        label.setMovementMethod(new ScrollingMovementMethod());
        label.setText(text);
        label.setVisibility(View.VISIBLE);
        return this;
    }

    private void bindButton(View view, DialogInterface.OnClickListener listener, int which) {
        // Clicks on buttons bound this way dismiss the dialog after the listener runs, if the
        // dialog is still showing.
        bindButtonClick(view, listener, which, true);
    }

    private void bindButtonClick(View view, DialogInterface.OnClickListener listener, int which,
                                 boolean dismiss) {
        view.setOnClickListener(new DialogButtonClickListener(this, listener, which, dismiss));
    }

    public DialogBuilder setPositiveButton(int buttonText, DialogInterface.OnClickListener listener) {
        TextView button = (TextView) contentView.findViewById(R.id.confirm_button);
        button.setText(buttonText);
        button.setVisibility(View.VISIBLE);
        // The listener receives BUTTON_POSITIVE as its which argument, so one listener can handle
        // both buttons by checking it.
        bindButton(button, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public DialogBuilder setNegativeButton(int buttonText, DialogInterface.OnClickListener listener) {
        TextView button = (TextView) contentView.findViewById(R.id.cancel_button);
        button.setText(buttonText);
        button.setVisibility(View.VISIBLE);
        bindButton(button, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        // Applied to the dialog directly, while the other setters change views inside contentView.
        dialog.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setCustomView(View customView) {
        return addCustomView(customView, 0, 0);
    }

    private DialogBuilder addCustomView(View itemView, int left, int right) {
        // Each call appends another child to custom_root_layout, and earlier custom views stay in
        // place.
        ViewGroup rootLayout = (ViewGroup) contentView.findViewById(R.id.custom_root_layout);
        // Full width and wrap-content height, with the left and right margins given in pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.rightMargin = right;
        rootLayout.addView(itemView, params);
        rootLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder asBuilder() {
        return this;
    }

    public DialogBuilder show() {
        TextView contentLabel = (TextView) contentView.findViewById(R.id.message_label);
        TextView titleLabel = (TextView) contentView.findViewById(R.id.title_label);
        // When a message is shown but the title is still GONE, the top blank view is made visible
        // to add space above the message.
        if (contentLabel.getVisibility() == View.VISIBLE &&
                titleLabel.getVisibility() == View.GONE) {
            contentView.findViewById(R.id.top_blank_vew).setVisibility(View.VISIBLE);
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        // Only a showing dialog is dismissed, and any exception from dismiss is logged, so calling
        // this again after the dialog has closed does not throw.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
