/*
 * Request body with six optional string profile fields and no explicit constructor. Callers create
 * an empty instance and set only the fields to change.
 */
package com.fenrorex.asmack.requestBean;

/**
 * setuserinfo: the profile fields to change; fields left null are not sent.
 */
public class SetUserInfo {
    private String nickname;
    /**
     * The avatar is a plain string; nothing here checks that it is a URL or a path.
     */
    private String avatar;
    /**
     * The sex value is free text, and no allowed values are enforced in this class.
     */
    private String sex;
    /**
     * The birthdate is also free text, with no date format checked here.
     */
    private String birthdate;
    private String adr;
    private String intro;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
