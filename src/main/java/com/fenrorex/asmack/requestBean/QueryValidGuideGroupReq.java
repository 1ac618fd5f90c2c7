/*
 * Request payload holding the single user id for which valid guide groups are queried.
 */
package com.fenrorex.asmack.requestBean;

public class QueryValidGuideGroupReq {
    private String monoid;

    public QueryValidGuideGroupReq(String monoid) {
        this.monoid = monoid;
    }

    public String getMonoid() {
        return monoid;
    }

    public void setMonoid(String monoid) {
        this.monoid = monoid;
    }
}
