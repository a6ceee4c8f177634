/*
 * Runs the dialog's posted color updates. Message 1 passes the primary color to bgColorListener,
 * message 2 passes the secondary color to tcColorListener, and message 3 redraws the tiny bar from
 * the dialog's current hue, saturation, value and brightness.
 */
package cn.cydevex.reader.ui.widget.colorpicker;

import android.os.Handler;
import android.os.Message;

class ColorPickerHandler extends Handler {
    final ViewColorPickerDialog dialog;

    ColorPickerHandler(ViewColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // only the latest queued value is delivered; stale messages are skipped
        if (dialog.handler != null) {
            if (1 == msg.what) {
                // If colors A and then B are queued, A no longer equals primaryColor when it is
                // handled, so only B reaches the listener.
                if (msg.arg1 == dialog.primaryColor) {
                    dialog.bgColorListener.onBgColorChanged(dialog.primaryColor);
                }
            } else if (2 == msg.what) {
                if (msg.arg1 == dialog.secondaryColor) {
                    dialog.tcColorListener.onTcColorChanged(dialog.secondaryColor);
                }
            } else if (3 == msg.what) {
                if (msg.arg1 == dialog.updateSerial) {
                    dialog.tinyBar.setColors(dialog.getHue(), dialog.getSat(), dialog.getVal(), dialog.getBrightness());
                }
            }
        }
    }
}
