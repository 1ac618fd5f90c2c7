package com.fenrorex.asmack.requestBean;

/**
 * getquerymuc: the text to look for in room names.
 */
public class SearchGroupReq {
    private String key;

    public SearchGroupReq(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
