package cn.cydevex.reader.ui.widget;

/**
 * Callback that receives true when the confirm button was pressed and false otherwise.
 */
public interface OnConfirmListener {

    public abstract void onConfirm(boolean comfirm);
}
