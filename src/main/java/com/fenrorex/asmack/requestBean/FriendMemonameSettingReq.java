/*
 * Request payload pairing a friend's id with the memo name to set for that friend. Both
 * caller-supplied strings are stored as given and exposed through plain getters and setters.
 */
package com.fenrorex.asmack.requestBean;

public class FriendMemonameSettingReq {
    private String monoid;
    private String memoname;

    public FriendMemonameSettingReq(String monoid, String memoname) {
        this.monoid = monoid;
        this.memoname = memoname;
    }

    public String getMonoid() {
        return monoid;
    }

    public void setMonoid(String monoid) {
        this.monoid = monoid;
    }

    public String getMemoname() {
        return memoname;
    }

    public void setMemoname(String memoname) {
        this.memoname = memoname;
    }
}
