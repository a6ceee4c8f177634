// Stand-in for the obfuscated LeakCanary entry point com.squareup.a.a_2 (not served by any registry):
// a(app) = install, a no-op.
package com.squareup.a;

import android.content.Context;

public class a_2 {
    public static void a(Context application) {
    }
}
