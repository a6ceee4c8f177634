package cn.cydevex.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Display helpers: dp to pixel conversion and showing or hiding the soft keyboard.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * Converts density-independent pixels to whole pixels, rounded to the nearest pixel. For
     * example, 10dp at density 2.0 gives 20px and 0.3dp at density 1.5 gives 0px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Hides the soft keyboard of the activity's window. The focused view's token is used when
     * there is one, otherwise the decor view's; it does nothing when the keyboard is not shown.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Moves the focus to the input view and asks for the soft keyboard on it.
     */
    public static void showSoftInput(View input, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        input.requestFocus();
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
