/*
 * Keeps one Context in a static field and uses it for the package name, strings and toasts.
 * setContext must run first: until then getContext returns null, and getPackageName and getString
 * throw NullPointerException.
 */
package com.fenrorex.asmack.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AUIUtils {
    /**
     * The stored Context stays reachable for as long as this class is loaded.
     */
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getPackageName() {
        return mContext.getPackageName();
    }

    public static String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * Callable from any thread: the toast is shown on the main looper.
     */
    public static void showToast(final String msg) {
        // Each call creates a new Handler on the main looper and posts the message, so showToast
        // returns before the toast appears.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
