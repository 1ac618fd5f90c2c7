// Stands in for the okhttputils library (com.zhy:okhttputils), which no registry serves: a small
// replacement written from its callers here.
package com.zhy.http.okhttp;

public class GetBuilder {
    private String mUrl;

    public GetBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(mUrl);
    }
}
