package cn.cydevex.reader;

/**
 * Callback that receives the position of the item chosen in a list, e.g. the tag whose delete
 * icon was tapped in a ViewTagButtonList.
 */
public interface OnPositionSelectListener {

    public abstract void onPositionSelected(int position);
}
