package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base for popups shown inside a DialogBuilder. On the first show(), the subclass's
 * createContentView builds the content, which is then added as the dialog's custom view. Later
 * calls to show() reuse that same view.
 */
public abstract class PopupDialogBase {
    protected Context context;
    protected DialogBuilder dialog;
    protected View contentView;
    protected LayoutInflater inflater;

    public PopupDialogBase(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        if (dialog == null) {
            dialog = new DialogBuilder(this.context);
        }
        dialog.asBuilder();
    }

    public void show() {
        if (dialog != null) {
            // Because contentView is non-null after the first show, the custom view is not added
            // to the dialog a second time.
            if (contentView == null) {
                contentView = createContentView();
                dialog.setCustomView(contentView);
            }
            dialog.show();
        }
    }

    /**
     * Called once, on the first show, and its result becomes the dialog's custom view.
     */
    protected abstract View createContentView();

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
