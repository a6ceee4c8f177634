package cn.cydevex.reader.club;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.ui.account.zhanghao.ActivityAccountLogin;
import cn.cydevex.reader.ui.book_club.ActivityBookClubList;

/** The steps that the club tests share: a member's login and the club list, as Android starts it. */
final class Club {
    private Club() {
    }

    /** Logs in on the app's login screen. */
    static void login(String phone, String password) throws Exception {
        Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ActivityAccountLogin.class)).get();
        fillLogin(login, phone, password);
    }

    static void fillLogin(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.phoneInput)).setText(phone);
        ((EditText) login.findViewById(R.id.passwordInput)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        AppHost.settle(1500);
    }

    /** Starts the club list from its own Intent, as Android starts a manifest activity. */
    static ActivityBookClubList list() throws Exception {
        ActivityBookClubList list = (ActivityBookClubList) AppHost.start(
                new Intent(RuntimeEnvironment.getApplication(), ActivityBookClubList.class)).get();
        AppHost.settle(1000);
        return list;
    }

    /** Taps a club's row on the list and returns the club's page, once it has loaded. */
    static Activity open(ActivityBookClubList list, String club) throws Exception {
        tap((ListView) list.findViewById(R.id.bookclub_list), club);
        Activity info = AppHost.follow(list).get();
        AppHost.settle(1000);
        return info;
    }

    /** The row of a list whose text holds {@code text}, as the list draws it. */
    static View row(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                return row;
            }
        }
        fail("no row shows " + text);
        return null;
    }

    /** The child of a group of rows whose text holds {@code text}. */
    static View row(android.view.ViewGroup rows, String text) {
        if (rows instanceof ListView) {
            return row((ListView) rows, text);
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        fail("no row shows " + text);
        return null;
    }

    /** Taps the row that shows {@code text}, as the list's click does. */
    static void tap(ListView list, String text) {
        View row = row(list, text);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                list.performItemClick(row, i, 0);
                AppHost.settle(300);
                return;
            }
        }
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE && shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
