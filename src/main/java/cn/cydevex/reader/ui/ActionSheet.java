/*
 * Builds a menu that slides up from the bottom of an activity over a translucent overlay. The
 * constructor attaches the sheet, hidden, to the activity's mainLayer; callers then add buttons
 * and call show. show makes the sheet visible and slides the button panel up, while hide slides it
 * down and HideAnimationListener sets it GONE when that animation ends. A button click hides the
 * sheet and passes the button's integer tag to ActionSheetListener.onAction.
 */
package cn.cydevex.reader.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;

// 从屏幕底部弹出的操作菜单
public class ActionSheet extends FrameLayout implements View.OnClickListener {
    private LinearLayout buttonContainer;
    private TextView titleView;
    private ActionSheetListener listener;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    /**
     * Tracks whether the next button gets the first-button top margin; it is cleared by the first
     * addButton call.
     */
    private boolean firstButton = true;

    public ActionSheet(Activity activity, ActionSheetListener listener) {
        super(activity);

        // A null title leaves the title view hidden until setTitle is called.
        String title = null;

        init(activity, listener, title);
    }

    public void setTitle(String title) {
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setBgColor(int colorResId) {
        buttonContainer.setBackgroundColor(getResources().getColor(colorResId));
    }

    private void init(Activity activity, ActionSheetListener listener, String title) {
        FrameLayout.LayoutParams contentLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The button panel is wrap-content and bottom-aligned inside the full-size overlay.
        contentLayout.gravity = Gravity.BOTTOM;

        buttonContainer = new LinearLayout(activity);
        addView(buttonContainer, contentLayout);

        setVisibility(View.GONE);

        // The activity's layout must contain a FrameLayout with id mainLayer; the sheet fills it,
        // so the overlay covers the whole layer.
        FrameLayout mainLayer = (FrameLayout) activity.findViewById(R.id.mainLayer);
        LayoutParams fillParentLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainLayer.addView(this, fillParentLayout);

        setBackgroundColor(getResources().getColor(R.color.sheet_overlay_bg));

        this.listener = listener;

        buttonContainer.setBackgroundColor(getResources().getColor(R.color.sheet_bg));
        int paddingWidth = getResources().getDimensionPixelSize(R.dimen.action_sheet_padding);
        int itemSpace = getResources().getDimensionPixelSize(R.dimen.action_sheet_item_space);
        buttonContainer.setPadding(paddingWidth, itemSpace, paddingWidth, itemSpace);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(activity);
        titleView.setTextColor(Color.parseColor("#808080"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.action_sheet_title_text_size));
        LinearLayout.LayoutParams titleViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleViewLayout.bottomMargin = itemSpace;
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonContainer.addView(titleView, titleViewLayout);
        setTitle(title);

        // The panel's Y moves from one full panel height below its place (1f relative to self) up
        // to its place, over 300 ms.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(300);
        // Reverse path, ending one panel height down; the listener sets the sheet GONE only after
        // this ends.
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new HideAnimationListener(this));
    }

    public boolean toggle() {
        // Only ever hides: it returns true if the sheet was showing, so callers can tell whether
        // the event was used.
        boolean has = isShowing();
        if (has) {
            hide();
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        // Still true while the hide animation runs, since visibility turns GONE only when that
        // animation ends.
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        buttonContainer.startAnimation(showAnimation);
    }

    public void hide() {
        // Calling hide again during the slide restarts the same animation.
        buttonContainer.startAnimation(hideAnimation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press anywhere a button does not take, whether on the overlay or the panel background,
        // closes the sheet.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hide();
        }
        // Returning true consumes every touch, so views under the overlay never receive them.
        return true;
    }

    public void addButton(String title, int tag, ButtonStyle style) {
        Button button = new Button(getContext());
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.action_sheet_button_text_size));
        button.setText(title);

        int height = getResources().getDimensionPixelSize(R.dimen.action_sheet_button_height);
        LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        // The first button added gets its own top margin; later ones get the spacing between
        // buttons.
        if (!firstButton) {
            buttonLayout.topMargin = getResources().getDimensionPixelSize(R.dimen.action_sheet_other_button_margin_top);
        } else {
            buttonLayout.topMargin = getResources().getDimensionPixelSize(R.dimen.action_sheet_first_button_margin_top);
            firstButton = false;
        }

        // kOtherAction and kShareAction look the same; a null style throws at the switch.
        switch (style) {
        case kOtherAction:
            button.setBackgroundResource(R.drawable.share_action_selector);
            button.setTextColor(Color.WHITE);
            break;
        case kCancelAction:
            button.setTextColor(Color.parseColor("#505050"));
            button.setBackgroundResource(R.drawable.bg_bottom_menu_cancel);
            break;
        case kDestructAction:
            button.setTextColor(Color.RED);
            button.setBackgroundResource(R.drawable.bg_alpha);
            break;
        case kNone:
            button.setBackgroundResource(R.drawable.bg_alpha);
            button.setTextColor(Color.BLACK);
            break;
        case kShareAction:
            button.setBackgroundResource(R.drawable.share_action_selector);
            button.setTextColor(Color.WHITE);
            break;
        }

        button.setOnClickListener(this);
        // The tag is boxed as an Integer so onClick can read it back as the action code.
        button.setTag(Integer.valueOf(tag));

        buttonContainer.addView(button, buttonLayout);
    }

    @Override
    public void onClick(View v) {
        // The sheet starts hiding before the listener runs.
        hide();

        int tag = 0;
        if (v instanceof Button) {
            Button button = (Button) v;
            tag = (Integer) button.getTag();
        } else {
            ImageView imageButton = (ImageView) v;
            tag = (Integer) imageButton.getTag();
        }
        listener.onAction(tag);
    }
}
