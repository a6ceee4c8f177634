/*
 * Callback for ViewReadAlertDlg buttons, where positive is true only for the OK button.
 */
package cn.cydevex.reader.ui.read;

/**
 * alert button listener
 *
 */
public interface AlertButtonListener {
    void onAlertButtonClick(ViewReadAlertDlg view, boolean positive);
}
