/*
 * Request envelope that wraps any body object with a token plus version and system defaults. The
 * one-argument constructor keeps those defaults and leaves the token null, while the five-argument
 * constructor overwrites all of them.
 */
package com.fenrorex.asmack.responseBean;

public class UserModel {
    private static final String TAG = "UserModel";

    public String token;
    public String ver = "1.0";//版本，默认为1.0
    public String sys = "andriod";//系统标类
    public String sysVer = "1.0";//系统版本号
    public Object body;

    public UserModel(Object body) {
        this.body = body;
    }

    public UserModel(String token, String ver, String sys, String sysVer, Object body) {
        this.token = token;
        this.ver = ver;
        this.sys = sys;
        this.sysVer = sysVer;
        this.body = body;
    }

    public static class SearUser {
        public String username;

        public SearUser(String username) {
            this.username = username;
        }

    }

}
