/*
 * Plain holder for one user's profile, stored by UserEntityDao as a row of USER_ENTITY. The
 * all-fields constructor takes its twelve values in the same order as the table's columns, which
 * is how UserEntityDao.readEntity builds instances from a cursor.
 */
package com.fenrorex.asmack.entity;

public class UserEntity {

    /**
     * Null until the entity is inserted; UserEntityDao.updateKeyAfterInsert then sets it to the
     * row's _id, and UserEntityDao.hasKey reports false while it is null.
     */
    private Long id;
    /**
     * Distinct from id; USER_ENTITY declares it UNIQUE, so two stored users cannot share a
     * non-null monoid.
     */
    private Long monoid;
    private String username;
    private String nickname;
    private String avatar;
    /**
     * Birthdate and creationDate are plain strings; nothing here parses or checks their format.
     */
    private String birthdate;
    private String adr;
    private String intro;
    private String relationship;
    private String creationDate;
    private String sex;
    private String memoname;

    /**
     * Parameter order is the column order UserEntityDao.readEntity passes; most parameters are
     * Strings, so a reordering that is not matched there would misplace fields without a compile
     * error.
     */
    public UserEntity(Long id, Long monoid, String username, String nickname, String avatar, String birthdate, String adr, String intro, String relationship, String creationDate, String sex, String memoname) {
        this.id = id;
        this.monoid = monoid;
        this.username = username;
        this.nickname = nickname;
        this.avatar = avatar;
        this.birthdate = birthdate;
        this.adr = adr;
        this.intro = intro;
        this.relationship = relationship;
        this.creationDate = creationDate;
        this.sex = sex;
        this.memoname = memoname;
    }

    public UserEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMonoid() {
        return this.monoid;
    }

    public void setMonoid(Long monoid) {
        this.monoid = monoid;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthdate() {
        return this.birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getAdr() {
        return this.adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public String getIntro() {
        return this.intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getRelationship() {
        return this.relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMemoname() {
        return this.memoname;
    }

    public void setMemoname(String memoname) {
        this.memoname = memoname;
    }

}
