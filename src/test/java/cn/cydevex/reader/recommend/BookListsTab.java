package cn.cydevex.reader.recommend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;

import org.robolectric.shadows.ShadowToast;

import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.TagView;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.ui.recommend.ActivityRecommend;

/** The way a user reaches the book-lists tab: launcher, splash, main screen, third tab. */
final class BookListsTab {
    private BookListsTab() {
    }

    static ActivityRecommend open() throws Exception {
        Activity splash = AppHost.launch().get();
        AppHost.wait(Duration.ofSeconds(3));
        ActivityMain main = (ActivityMain) AppHost.follow(splash).get();
        main.getTabHost().setCurrentTab(2);
        AppHost.settle(800);
        return (ActivityRecommend) main.getCurrentActivity();
    }

    /** Shows one of the tab's three pages, as a swipe would. */
    static void page(ActivityRecommend tab, int index) {
        ((ViewPager) tab.findViewById(R.id.recommend_main_viewpager)).setCurrentItem(index, false);
        AppHost.settle(300);
    }

    /** Types into a field and taps a button of the activity. */
    static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    static void tap(View v) {
        v.performClick();
        AppHost.settle(600);
    }

    /** A picture of the activity after a full layout pass (views added while laying out show too). */
    static void snapshot(Activity a, String name) throws Exception {
        AppHost.snapshot(a, name);
        forceLayout(a.getWindow().getDecorView());
        AppHost.snapshot(a, name);
    }

    private static void forceLayout(View v) {
        v.forceLayout();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                forceLayout(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The tag button showing {@code text} under {@code root}, or null. */
    static TagView tag(View root, String text) {
        if (root instanceof TagView && text.equals(((TagView) root).getTagMessage())) {
            return (TagView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TagView found = tag(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the last toast the app showed (its own layout holds it). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Leaves {@code child} with back and hands its result to {@code parent}, which started it for one. */
    static void back(Activity child, Activity parent) {
        child.onBackPressed();
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppHost.settle(800);
    }

    /** Logs in through the app's own login screen, started by {@code from}. */
    static void login(Activity from, String phone, String password) throws Exception {
        Activity login = AppHost.follow(from).get();
        type(login, R.id.phoneInput, phone);
        type(login, R.id.passwordInput, password);
        tap(login.findViewById(R.id.loginButton));
        AppHost.settle(1500);
        shadowOf(login).getNextStartedActivity();
    }
}
