// Stands in for the okhttputils library (com.zhy:okhttputils), which no registry serves: a small
// replacement written from its callers here.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final int ID = 0;
    private final String mUrl;

    RequestCall(String url) {
        mUrl = url;
    }

    /**
     * Downloads asynchronously on OkHttp's threads; the callback runs on one of them, not on the
     * main thread. A missing or malformed url goes to onError with a null call.
     */
    public void execute(final FileCallBack callback) {
        Request request;
        try {
            request = new Request.Builder().url(mUrl).build();
        } catch (RuntimeException e) {
            callback.onError(null, e, ID);
            return;
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(call, e, ID);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code is: " + response.code());
                    }
                    file = callback.saveFile(response);
                } catch (IOException e) {
                    callback.onError(call, e, ID);
                    return;
                } finally {
                    response.close();
                }
                callback.onResponse(file, ID);
            }
        });
    }
}
