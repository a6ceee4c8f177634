/*
 * Selects the colours and background that addButton gives an ActionSheet button.
 */
package cn.cydevex.reader.ui;

public enum ButtonStyle {
    kDestructAction,
    kCancelAction,
    kOtherAction,
    kShareAction,
    kNone,
}
