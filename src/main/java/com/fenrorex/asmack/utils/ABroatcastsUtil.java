/*
 * Logs the action at info level, then sends it as an implicit broadcast through the given Context,
 * optionally carrying one string extra.
 */
package com.fenrorex.asmack.utils;

import android.content.Context;
import android.content.Intent;

public class ABroatcastsUtil {

    public static void sendBoastcasts(String action, Context mContext) {
        ALogUtil.I("---------------send boastcast---------------action:" + action);
        Intent mIntent = new Intent(action);
        mContext.sendBroadcast(mIntent);
    }

    public static void sendBoastcasts(String action, Context mContext, String tag, String type) {
        ALogUtil.I("---------------send boastcast---------------action:" + action);
        Intent mIntent = new Intent(action);
        // The tag is the extra's key and type its value.
        mIntent.putExtra(tag, type);
        mContext.sendBroadcast(mIntent);
    }
}
