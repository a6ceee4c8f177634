package cn.cydevex.reader.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.reader.R;

/**
 * Popup listing account, bookshelf, history, feedback, settings and about rows, shown through
 * PopupDialogBase. PopupDialogBase builds the content only on the first show, so setUserInfo and
 * setClickListener must be called before that; later changes do not reach the views that are
 * already inflated. All six rows share one click listener, which receives the row view that was
 * clicked.
 */
public class UserInfoPopup extends PopupDialogBase {
    LinearLayout accountLayout;
    LinearLayout bookshelfLayout;
    LinearLayout historyLayout;
    LinearLayout feedbackLayout;
    LinearLayout settingsLayout;
    LinearLayout aboutLayout;
    TextView nameText;
    ImageView badgeView;

    /**
     * Set only through the constructor, and read when the content is built to show or hide the
     * badge.
     */
    boolean showBadge = false;
    boolean loggedIn = false;
    String userName = null;
    /**
     * Null until setClickListener is called; with a null listener, clicks on the rows produce no
     * callback.
     */
    View.OnClickListener clickListener;

    public UserInfoPopup(Context context, boolean showBadge) {
        super(context);
        this.showBadge = showBadge;
    }

    public void setUserInfo(boolean loggedIn, String userName) {
        this.loggedIn = loggedIn;
        this.userName = userName;
    }

    @Override
    protected View createContentView() {
        // This assigns the inherited contentView field as well, and PopupDialogBase.show then
        // assigns it again from the return value.
        contentView = inflater.inflate(R.layout.user_popup, null);

        accountLayout = (LinearLayout) contentView.findViewById(R.id.account_layout);
        nameText = (TextView) contentView.findViewById(R.id.name_label);
        bookshelfLayout = (LinearLayout) contentView.findViewById(R.id.bookshelf_layout);
        historyLayout = (LinearLayout) contentView.findViewById(R.id.history_layout);
        feedbackLayout = (LinearLayout) contentView.findViewById(R.id.feedback_layout);
        settingsLayout = (LinearLayout) contentView.findViewById(R.id.settings_layout);
        aboutLayout = (LinearLayout) contentView.findViewById(R.id.about_layout);
        badgeView = (ImageView) contentView.findViewById(R.id.badge_view);

        accountLayout.setOnClickListener(clickListener);
        bookshelfLayout.setOnClickListener(clickListener);
        historyLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        settingsLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);

        // A logged-in user with a null name gets an empty label, and a user who is not logged in
        // gets the fixed not-logged-in text.
        if (loggedIn) {
            if (userName != null) {
                nameText.setText(userName);
            } else {
                nameText.setText("");
            }
        } else {
            nameText.setText("未登录");
        }

        if (showBadge) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        return contentView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
