/*
 * Horizontal, vertically centered button for a NavigationBar, made of an optional icon followed by
 * optional white title text. Each part is created the first time it is set and removed when
 * cleared: a null title removes the text, and a negative resource id removes the icon. The icon is
 * always inserted at child index 0, so it appears before the text no matter which setter runs
 * first.
 */
package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;

class NavigationBarButton extends LinearLayout {
    private TextView textView;
    private ImageView imageView;

    final NavigationBar bar;

    public NavigationBarButton(NavigationBar navigationBar, Context context) {
        super(context);
        bar = navigationBar;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setTitleText(String title) {
        if (title == null) {
            if (textView != null) {
                removeView(textView);
                textView = null;
            }
        } else {
            if (textView == null) {
                textView = new TextView(getContext());
                textView.setTextColor(Color.WHITE);
                // The dimension is read in pixels, so COMPLEX_UNIT_PX applies it without scaling
                // it a second time.
                textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.navigation_bar_button_text_size));

                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                addView(textView, params);
            }
            // An existing TextView is reused, so repeated calls only change its text.
            textView.setText(title);
        }
    }

    public void setIcon(int res) {
        // Any negative value clears the icon, and 0 or above is passed to setImageResource.
        if (res < 0) {
            if (imageView != null) {
                removeView(imageView);
                imageView = null;
            }
        } else {
            if (imageView == null) {
                imageView = new ImageView(getContext());
                LayoutParams params = new LayoutParams(
                        getResources().getDimensionPixelSize(
                                R.dimen.navigation_bar_button_icon_width),
                        getResources().getDimensionPixelSize(
                                R.dimen.navigation_bar_button_icon_height));
                // Index 0 places the icon before a title that may already have been added.
                addView(imageView, 0, params);
            }
            imageView.setImageResource(res);
        }
    }
}
