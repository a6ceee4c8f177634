/*
 * Opens the reader menu with a middle tap and goes through its panels in turn: font size,
 * brightness and night mode, background and custom colour, chapter progress and rotation. Each
 * step checks its effect on the page or window at once. The values then stored in read.conf are
 * read back directly. The book is closed and reopened to show that rotation, font size and the
 * custom background survive.
 */
package cn.cydevex.reader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;

/**
 * Job 3: the reader's menu and its panels; what they set is kept in read.conf and holds when
 * the book is opened again.
 */
public class ReadMenuTest extends ReaderTestBase {
    @Test
    public void menuPanelsChangeThePageAndAreKept() throws Exception {
        startApp();
        ActivityRead read = openShelfBook(0);
        int w = read.bookContentMgr.getWidth();
        int h = read.bookContentMgr.getHeight();
        swipe(read, w / 2, w / 2, h / 2); // the middle opens the menu
        assertEquals(View.VISIBLE, read.findViewById(R.id.readMenu).getVisibility());
        AppHost.snapshot(read, "read-menu");

        // A larger font fits fewer characters on a page, so the current page's text length must
        // drop below this value.
        int before = read.bookContentMgr.currentPage.getContent().getTextLength();
        menu(read, R.id.menu_font);
        read.findViewById(R.id.font_increase).performClick();
        assertEquals("30号", ((TextView) read.findViewById(R.id.font_size)).getText().toString());
        assertTrue(read.bookContentMgr.currentPage.getContent().getTextLength() < before);

        menu(read, R.id.day_night_switch_or_luminance_set);
        read.findViewById(R.id.lumi_increase).performClick(); // from 1 to 2: (0.9 * 2 + 10) / 100
        // 0.118 is the brightness the formula above gives for level 2, checked within a small
        // tolerance.
        assertEquals(0.118f, read.getWindow().getAttributes().screenBrightness, 0.0001f);
        read.findViewById(R.id.lumi_sw_mode).performClick(); // night
        // In night mode the page background is plain black.
        assertEquals(Color.BLACK, ((ColorDrawable) read.bookContentMgr.currentPage.getBackground()).getColor());

        menu(read, R.id.menu_read_bg);
        read.findViewById(R.id.green).performClick(); // back to day, on the green background
        assertTrue(read.getSettings().isNightMode()); // (the setting's "night" flag is true by day)
        // getPageHeight holds the background choice: 4 after green, later 7 for the custom colour,
        // which read.conf keeps under bg.
        assertEquals(4, read.getSettings().getPageHeight());
        read.findViewById(R.id.night).performLongClick(); // the custom colours' picker
        View picker = read.findViewById(R.id.id_view_container);
        long t = SystemClock.uptimeMillis();
        // One ACTION_DOWN at (60, 40), sent straight to the picker's touch listener, picks a
        // colour; the wait after it lets the change reach the page.
        shadowOf(picker).getOnTouchListener().onTouch(picker, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 40, 0));
        AppHost.settle(200);
        // getPageWidth holds the picked colour, which must differ from the excluded value and
        // become the page background.
        int custom = read.getSettings().getPageWidth();
        assertNotEquals(-1514016, custom);
        assertEquals(7, read.getSettings().getPageHeight());
        assertEquals(custom, ((ColorDrawable) read.bookContentMgr.currentPage.getBackground()).getColor());
        read.onBackPressed(); // closes the picker

        menu(read, R.id.menu_progress);
        read.findViewById(R.id.pre_chapter_btn).performClick();
        // At the first chapter the previous-chapter button only shows a toast.
        assertEquals("已经是第一章了", toast());
        read.findViewById(R.id.next_chapter_btn).performClick();
        assertEquals("第二章 十年前的字迹", ((TextView) read.findViewById(R.id.chapter_text)).getText().toString());
        assertEquals("50.00%", ((TextView) read.findViewById(R.id.progress_text)).getText().toString());
        assertTrue(shown(read).startsWith("（该网页已经技术转码）\n　　信纸很薄"));

        menu(read, R.id.menu_rotate_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, read.getRequestedOrientation());
        AppHost.snapshot(read, "read-menu-set");

        // Each read uses a default that would fail its check if the key had never been written.
        SharedPreferences kept = read.getSharedPreferences("read.conf", 0);
        assertEquals(30, kept.getInt("fs", 0));
        assertEquals(7, kept.getInt("bg", 0));
        assertEquals(custom, kept.getInt("cbgcolor", 0));
        assertFalse(kept.getBoolean("ivs", true));

        read.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, 0)); // closes nothing: the menu is gone
        // Closing and reopening the book shows that the settings are read back from read.conf, not
        // just held in the open reader.
        back(read);
        read = openShelfBook(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, read.getRequestedOrientation());
        assertEquals("30号", ((TextView) read.findViewById(R.id.font_size)).getText().toString());
        assertEquals(custom, ((ColorDrawable) read.bookContentMgr.currentPage.getBackground()).getColor());
    }

    /** Opens the menu and taps one of its items. */
    private static void menu(ActivityRead read, int item) {
        read.showReadMenu();
        read.findViewById(item).performClick();
        // A short settle lets the clicked panel show before the caller reads its views.
        AppHost.settle(200);
    }
}
