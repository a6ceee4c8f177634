// Stand-in for the obfuscated Umeng feedback agent com.umeng.fb.c_2 (FeedbackAgent; not served by any
// registry). c() at start-up and f() ("load feedback", from ActivityMain.refreshFeedback) are no-ops:
// no reply ever arrives.
package com.umeng.fb;

import android.content.Context;

public class c_2 {
    public c_2(Context context) {
    }

    public void c() {
    }

    public void f() {
    }
}
