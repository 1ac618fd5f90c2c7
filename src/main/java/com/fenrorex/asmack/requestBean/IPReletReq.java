/*
 * Public-field request payload carrying an instance identifier, an app type and an IP address, all
 * set once by the constructor.
 */
package com.fenrorex.asmack.requestBean;

public class IPReletReq {
    public String unique;
    public String apptype;
    public String ip;

    public IPReletReq(String unique, String apptype, String ip) {
        this.unique = unique;
        this.apptype = apptype;
        this.ip = ip;
    }
}
