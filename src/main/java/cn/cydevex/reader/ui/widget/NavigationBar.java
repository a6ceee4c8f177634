package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;
import cn.cydevex.res.ViewIds;
import cn.cydevex.ui.DisplayUtil;

/**
 * Title bar with a left (back) button, a centred title and a right button. The children are
 * built here with the fixed ids bnNavbarLeft, vgNavbarTitle and bnNavbarRight, so screens that
 * listen to the buttons tell them apart by those ids.
 */
public class NavigationBar extends RelativeLayout {

    private NavigationBarButton leftBn;
    private NavigationBarButton rightBn;
    private LinearLayout titleGroup;
    private TextView titleView;

    public NavigationBar(Context context) {
        super(context);
        init(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The navigationBar attributes give the title, each button's icon and text, and back_bn,
     * whether the left button shows (true when absent). A right button with neither icon nor
     * text stays hidden.
     */
    private void init(Context context, AttributeSet attrs) {
        int padding = DisplayUtil.dpToPx(context, 10.0F);

        // The title group spans the bar and is added first, so the buttons lie above it.
        titleGroup = new LinearLayout(context);
        titleGroup.setId(ViewIds.vgNavbarTitle);
        titleGroup.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleGroup.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(titleGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        leftBn = new NavigationBarButton(this, context);
        leftBn.setId(ViewIds.bnNavbarLeft);
        leftBn.setPadding(padding, 0, padding, 0);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftBn, leftParams);

        rightBn = new NavigationBarButton(this, context);
        rightBn.setId(ViewIds.bnNavbarRight);
        rightBn.setPadding(padding, 0, padding, 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightBn, rightParams);

        String title = null;
        String leftText = null;
        String rightText = null;
        int leftImage = -1;
        int rightImage = -1;
        boolean showBack = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.navigationBar);
            title = a.getString(R.styleable.navigationBar_title);
            leftImage = a.getResourceId(R.styleable.navigationBar_leftImage, -1);
            rightImage = a.getResourceId(R.styleable.navigationBar_rightImage, -1);
            leftText = a.getString(R.styleable.navigationBar_leftBnText);
            rightText = a.getString(R.styleable.navigationBar_rightBnText);
            showBack = a.getBoolean(R.styleable.navigationBar_back_bn, true);
            a.recycle();
        }

        setTitle(title);
        leftBn.setIcon(leftImage);
        leftBn.setTitleText(leftText);
        leftBn.setVisibility(showBack ? VISIBLE : GONE);
        rightBn.setIcon(rightImage);
        rightBn.setTitleText(rightText);
        rightBn.setVisibility(rightImage < 0 && rightText == null ? GONE : VISIBLE);
    }

    /**
     * Pads the title group by the wider button on both sides, so the title stays centred in the
     * bar and a long one ends before either button.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = 0;
        if (leftBn.getVisibility() != GONE) {
            measureChild(leftBn, widthMeasureSpec, heightMeasureSpec);
            side = leftBn.getMeasuredWidth();
        }
        if (rightBn.getVisibility() != GONE) {
            measureChild(rightBn, widthMeasureSpec, heightMeasureSpec);
            side = Math.max(side, rightBn.getMeasuredWidth());
        }
        titleGroup.setPadding(side, 0, side, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The left button; its id is ViewIds.bnNavbarLeft.
     */
    public View getLeftBn() {
        return leftBn;
    }

    /**
     * The right button; its id is ViewIds.bnNavbarRight.
     */
    public View getRightBn() {
        return rightBn;
    }
}
