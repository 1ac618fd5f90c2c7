/*
 * Bean for one user in server replies, mapped field by field through its getters and setters.
 * UserInfoResp.ContentBean extends it, so any field added here also appears in that reply type.
 */
package com.fenrorex.asmack.model;

/**
 * 服务器返回的用户；relationship 是该用户与请求者的关系（AsmackConstance 的 "1".."5"）。
 */
public class UserBean {

    /**
     * monoid is the only primitive field, so a reply that lacks it yields 0 rather than null; code
     * that treats 0 as "no user" relies on this.
     */
    private long monoid;
    private String username;
    private String nickname;
    private String avatar;
    /**
     * The birthdate is kept as the server's text, and no date parsing or validation happens here.
     */
    private String birthdate;
    private String adr;
    private String intro;
    /**
     * The relationship is held as a String, so compare it with equals against string values;
     * comparing it with an int does not compile.
     */
    private String relationship;
    /**
     * Like birthdate, the creation date stays unparsed text.
     */
    private String creationDate;
    private String sex;
    /**
     * memoname is mapped like the other fields, and nothing here falls back to nickname when it is
     * null.
     */
    private String memoname;

    public long getMonoid() {
        return monoid;
    }

    public void setMonoid(long monoid) {
        this.monoid = monoid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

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

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMemoname() {
        return memoname;
    }

    public void setMemoname(String memoname) {
        this.memoname = memoname;
    }
}
