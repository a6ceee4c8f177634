/*
 * Base for the reader's activities. On creation it applies the reader theme and reports the app
 * start to the push agent. On API 19 and later it also makes the status bar translucent and draws
 * a tinted bar behind it. Subclasses reach that tint through tintManager, which stays null below
 * API 19.
 */
package cn.cydevex.reader;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.message.PushAgent;

import cn.cydevex.reader.platform.StatusBarTint;

public class BaseActivity extends Activity {
    protected StatusBarTint tintManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ReaderTheme);
        PushAgent.getInstance(this).onAppStart();
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            tintManager = new StatusBarTint(this);
            tintManager.setStatusBarColor(Color.parseColor("#be0000"));
            tintManager.setStatusBarShown(true);
        }
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS with a bitwise or / and-not, so other window flags
     * are left alone. The attributes have to be written back to the window for the change to
     * apply.
     */
    private void setTranslucentStatus(boolean translucent) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (translucent) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            attributes.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setAttributes(attributes);
    }
}
