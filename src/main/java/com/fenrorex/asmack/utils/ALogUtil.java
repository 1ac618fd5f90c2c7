/*
 * Filters log output by one shared, mutable threshold, writing under one fixed tag: each method
 * prints only when LOGLEVEL is at or above that method's own level.
 */
package com.fenrorex.asmack.utils;

import android.util.Log;

public class ALogUtil {
    private static String mTag = "APP_LOG";
    public static final int LEVEL_OFF = 0;
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;
    public static final int LEVEL_SYSTEM = 6;
    public static final int LEVEL_ALL = 7;
    /**
     * Defaults to LEVEL_ALL, so every method prints; setLevel(LEVEL_OFF) silences them all,
     * because each needs at least 1.
     */
    public static int LOGLEVEL = LEVEL_ALL;

    public static void setLevel(int level) {
        LOGLEVEL = level;
    }

    public static void V(String msg) {
        if (LOGLEVEL >= LEVEL_VERBOSE) {
            Log.v(mTag, msg);
        }
    }

    public static void D(String msg) {
        if (LOGLEVEL >= LEVEL_DEBUG) {
            Log.d(mTag, msg);
        }
    }

    public static void I(String msg) {
        if (LOGLEVEL >= LEVEL_INFO) {
            Log.i(mTag, msg);
        }
    }

    public static void W(String msg) {
        if (LOGLEVEL >= LEVEL_WARN) {
            Log.w(mTag, msg);
        }
    }

    public static void E(String msg) {
        if (LOGLEVEL >= LEVEL_ERROR) {
            Log.e(mTag, msg);
        }
    }

    /**
     * Uses the same gate as E but prints a dashed banner to standard output instead of Android's
     * log.
     */
    public static void sf(String msg) {
        if (LOGLEVEL >= LEVEL_ERROR) {
            System.out.println("-------------" + msg + "----------------");
        }
    }
}
