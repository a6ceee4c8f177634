package cn.cydevex.reader.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.ui.widget.ProgressHud;

/** A user's taps on the way to the account screens: launcher, splash, shelf tab, its popup. */
final class Member {
    private Member() {
    }

    /** The shelf tab after the launcher and the splash. */
    static Activity shelf() throws Exception {
        Activity splash = AppHost.launch().get();
        AppHost.wait(Duration.ofSeconds(3));
        ActivityMain main = (ActivityMain) AppHost.follow(splash).get();
        AppHost.settle(300);
        return main.getCurrentActivity();
    }

    /** Opens the shelf's "more" popup and taps one of its rows; returns the screen it opens. */
    static ActivityController<? extends Activity> popupRow(Activity shelf, int row) throws Exception {
        shelf.findViewById(R.id.btn_more).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(row).performClick();
        return next(shelf);
    }

    /** The personal centre, from the shelf popup's account row. */
    static ActivityController<? extends Activity> centre() throws Exception {
        return popupRow(shelf(), R.id.account_layout);
    }

    /** Logs in from the personal centre's login panel and returns to the centre. */
    static void login(ActivityController<? extends Activity> centre, String phone, String password) throws Exception {
        centre.get().findViewById(R.id.login).performClick();
        ActivityController<? extends Activity> login = next(centre.get());
        type(login.get(), R.id.phoneInput, phone);
        type(login.get(), R.id.passwordInput, password);
        tap(login.get(), R.id.loginButton);
        back(login, centre);
    }

    /** Logs out from personal details, confirming the dialog, and returns to the centre. */
    static void logout(ActivityController<? extends Activity> centre) throws Exception {
        centre.get().findViewById(R.id.show_personal_message).performClick();
        ActivityController<? extends Activity> details = next(centre.get());
        details.get().findViewById(R.id.logoutButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitZhanghao).performClick();
        back(details, centre);
    }

    /** The screen that {@code from} started last. */
    static ActivityController<? extends Activity> next(Activity from) throws Exception {
        ActivityController<? extends Activity> next = AppHost.follow(from);
        assertNotNull(next);
        return next;
    }

    static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Taps a view and lets the requests that it makes land. */
    static void tap(Activity screen, int view) {
        screen.findViewById(view).performClick();
        AppHost.settle(300);
        for (int i = 0; i < 50 && ProgressHud.isShowing(screen); i++) {
            AppHost.settle(100);
        }
    }

    /** Hands a finished screen's result back to the one that started it, and resumes that one. */
    static void back(ActivityController<? extends Activity> done, ActivityController<? extends Activity> to) {
        Activity child = done.get();
        shadowOf(to.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        done.pause().stop().destroy();
        to.pause().resume();
        AppHost.settle(300);
    }

    /** The text of the last toast (the app's own toast view). */
    static String toast() {
        AppHost.settle(100);
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Taps the view on the screen that shows {@code label}, as a user picks a sheet's button. */
    static void tapLabel(Activity screen, String label) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }
}
