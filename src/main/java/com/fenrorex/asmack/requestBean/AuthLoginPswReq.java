/*
 * Request body with two string fields, both set by the constructor. The setters can change either
 * one afterwards, and nothing checks for null or empty values.
 */
package com.fenrorex.asmack.requestBean;

/**
 * getloginpassword: authorizes the web login uuid with the requester's password.
 */
public class AuthLoginPswReq {
    private String uuid;
    private String psw;

    public AuthLoginPswReq(String uuid, String psw) {
        this.uuid = uuid;
        this.psw = psw;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }
}
