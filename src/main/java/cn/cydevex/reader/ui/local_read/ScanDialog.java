/*
 * Dialog that reports scan progress through a title line and a count line, and forwards taps on
 * its confirm view to the listener given to showWithListener.
 */
package cn.cydevex.reader.ui.local_read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.reader.ui.widget.CustomAlertDialog;

public class ScanDialog extends CustomAlertDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView countView;
    private ImageView iconView;
	private TextView confirmView;
    private LayoutInflater inflater;
    private OnConfirmListener listener;

    /**
     * The views are looked up in the contentView passed to the superclass, so that layout must
     * contain the loading title, icon, confirm and found-count ids.
     */
    public ScanDialog(Context context, View contentView, int width, int height) {
        super(context, contentView, width, height);
        inflater = LayoutInflater.from(context);
        initViews(contentView);
    }

    private void initViews(View view) {
        findViews(view);
        bindListeners();
    }

    private void bindListeners() {
		confirmView.setOnClickListener(this);
    }

    private void findViews(View view) {
        titleView = (TextView) view.findViewById(R.id.txt_loading_title);
        iconView = (ImageView) view.findViewById(R.id.img_loading);
        confirmView = (TextView) view.findViewById(R.id.txt_confirm);
        countView = (TextView) view.findViewById(R.id.txt_found);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setCount(String title) {
        countView.setText(title);
    }

    /**
     * The listener is stored before showing, so a tap right after the dialog appears reaches it;
     * with a null listener, confirm taps do nothing.
     */
    public void showWithListener(OnConfirmListener listener) {
        this.listener = listener;
        super.show();
    }

    @Override
    public void onClick(android.view.View v) {
        if (v.getId() == R.id.txt_confirm) {
            if (listener != null)
                listener.onConfirm();
        }
    }

}
