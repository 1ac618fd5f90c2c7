package com.fenrorex.asmack.requestBean;

/**
 * getintlsearchpeople: the area code (prefix) and the phone (userKey) of one user.
 */
public class SearchUserInfoReq {
    private String prefix;
    private String userKey;

    public SearchUserInfoReq(String prefix, String userKey) {
        this.prefix = prefix;
        this.userKey = userKey;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
