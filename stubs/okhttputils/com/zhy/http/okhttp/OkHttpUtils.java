// Stands in for the okhttputils library (com.zhy:okhttputils), which no registry serves: a small
// replacement written from its callers here (packets/ImageMessagePacket, AudioMessagePacket).
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient mOkHttpClient;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    static synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        return mOkHttpClient;
    }
}
