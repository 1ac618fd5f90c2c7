/*
 * Has public mutable fields and no accessors. ASpUtil.setLoginRes and getLoginRes copy every field
 * to and from preferences, one key per field.
 */
package com.fenrorex.asmack.model;

/**
 * 登录记录：当前用户的资料和登录所用的账号、密码、resource，由 ALoginResUtil 保存。
 */
public class LoginRes {

    public String monoid;
    public String username;
    public String sex;
    public String avatar;
    public String adr;
    public String birthdate;
    public String creationDate;
    public String intro;
    public String nickname;
    public String account;
    public String psw;
    public String loginResource;
}
