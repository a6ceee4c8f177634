/*
 * Receives the integer tag of the button pressed in an ActionSheet.
 */
package cn.cydevex.reader.ui;

public interface ActionSheetListener {
    void onAction(int action);
}
