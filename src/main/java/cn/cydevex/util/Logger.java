package cn.cydevex.util;

import android.util.Log;

/**
 * App-wide logging to logcat under one tag. Each message is prefixed with the calling class and
 * method, so a bare "enter" still tells where it was written.
 */
public class Logger {
    private static final String TAG = "Reader";

    /**
     * Plain message with no particular level; written at debug level.
     */
    public static void log(String msg) {
        Log.d(TAG, where() + msg);
    }

    public static void trace(String msg) {
        Log.v(TAG, where() + msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, where() + msg);
    }

    public static void info(String msg) {
        Log.i(TAG, where() + msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, where() + msg);
    }

    public static void error(String msg) {
        Log.e(TAG, where() + msg);
    }

    /**
     * "Class.method: " of the code that called the public method, e.g. "Bookshelf.load: ".
     * Frame 0 is this method and frame 1 the Logger method, so the caller is frame 2.
     */
    private static String where() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) {
            return "";
        }
        String cls = stack[2].getClassName();
        cls = cls.substring(cls.lastIndexOf('.') + 1);
        return cls + "." + stack[2].getMethodName() + ": ";
    }
}
